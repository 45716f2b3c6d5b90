/*
 * Answers the entity-description interface for two history entities, one instance per entity type.
 * Each method switches on entityType: 0 selects the AIOHistory set and every other value selects
 * the HistoryModel set. The static fields at the bottom hold one shared cursor factory, id getter,
 * info object and j_2 array for each type. The switches return these shared objects instead of
 * building new ones, so repeated calls for a type always give the same instances.
 */
package app.history;

import app.core.engines.browser.history.AIOHistory;
import app.core.engines.browser.history.HistoryModel;
import app.core.engines.objectbox.StringListConverter;

import io.objectbox.j_2;

import java.util.ArrayList;

public final class HistoryEntityInfo implements io.objectbox.b_2 {

    public final int entityType;

    public HistoryEntityInfo(int entityType) {
        this.entityType = entityType;
    }

    @Override
    public final Class A() {
        // Returns the entity class this instance describes.
        switch (entityType) {
            case 0:
                return AIOHistory.class;
            default:
                return HistoryModel.class;
        }
    }

    @Override
    public final io.objectbox.internal.CursorFactory E() {
        // Each call for a type returns the same static factory, not a fresh one.
        switch (entityType) {
            case 0:
                return aioCursorFactory;
            default:
                return historyCursorFactory;
        }
    }

    @Override
    public final int F() {
        switch (entityType) {
            case 0:
                return 4;
            default:
                return 5;
        }
    }

    @Override
    public final io.objectbox.internal.IdGetter N() {
        // Hands out the id getter that matches the class returned by A, so the cast inside getId
        // succeeds.
        switch (entityType) {
            case 0:
                return aioIdGetter;
            default:
                return historyIdGetter;
        }
    }

    @Override
    public final String Z() {
        // The returned name matches the simple name of the class returned by A for the same type.
        switch (entityType) {
            case 0:
                return "AIOHistory";
            default:
                return "HistoryModel";
        }
    }

    @Override
    public final j_2[] o() {
        switch (entityType) {
            case 0:
                return aioProperties;
            default:
                return historyProperties;
        }
    }

    /**
     * Static fields are set in declaration order when the class loads. The constructor only stores
     * entityType, so creating aioEntityInfo before the HistoryModel fields exist is harmless.
     */
    public static final HistoryCursorFactory aioCursorFactory =
            new HistoryCursorFactory(0);
    public static final AIOHistoryIdExtractor aioIdGetter = new AIOHistoryIdExtractor();
    public static final HistoryEntityInfo aioEntityInfo = new HistoryEntityInfo(0);
    /**
     * Type 0 has a single entry built with the no-argument constructor.
     */
    public static final j_2[] aioProperties = {
            new j_2(),
    };

    public static final HistoryCursorFactory historyCursorFactory =
            new HistoryCursorFactory(1);
    public static final HistoryIdExtractor historyIdGetter = new HistoryIdExtractor();
    public static final HistoryEntityInfo historyEntityInfo = new HistoryEntityInfo(1);
    /**
     * After a no-argument entry, each entry pairs a rising number from 2 to 26 with a history
     * field name. The three list fields historySharedWith, historyTags and historySearchTerms also
     * pass StringListConverter and ArrayList classes.
     */
    public static final j_2[] historyProperties = {
            new j_2(),
            new j_2(2, "historyUrl"),
            new j_2(3, "historyTitle"),
            new j_2(4, "historyVisitDateTime"),
            new j_2(5, "historyFaviconFilePath"),
            new j_2(6, "historyDescription"),
            new j_2(7, "historyImportant"),
            new j_2(8, "historyFolder"),
            new j_2(9, "historyAccessCount"),
            new j_2(10, "historyLastAccessed"),
            new j_2(11, "historyDuration"),
            new j_2(12, "historyRating"),
            new j_2(13, "historyPriority"),
            new j_2(14, "historyArchived"),
            new j_2(15, "historyIcon"),
            new j_2(16, "historyNotes"),
            new j_2(17, "historyOwner"),
            new j_2(18, "historySharedWith", "historySharedWith", StringListConverter.class, ArrayList.class),
            new j_2(19, "historySessionId"),
            new j_2(20, "historyUserAgent"),
            new j_2(21, "historyReferrer"),
            new j_2(22, "historyTags", "historyTags", StringListConverter.class, ArrayList.class),
            new j_2(23, "historySearchTerms", "historySearchTerms", StringListConverter.class, ArrayList.class),
            new j_2(24, "historyContentType"),
            new j_2(25, "historyDeviceType"),
            new j_2(26, "historyLocation"),
    };
}
