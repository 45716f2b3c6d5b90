/*
 * Describes two ObjectBox entities through one class that switches on mode: mode 0 answers for
 * AIOBookmarks and any other mode for BookmarkModel. A static instance exists for each mode, along
 * with its property array, id getter and cursor factory, and every getter returns the static that
 * matches the mode. The id property is the first element of the chosen property array, and the
 * database name is the same string as the entity name.
 */
package app.bookmarks;

import app.core.engines.browser.bookmarks.AIOBookmarks;
import app.core.engines.browser.bookmarks.BookmarkModel;
import app.core.engines.objectbox.StringListConverter;

import io.objectbox.EntityInfo;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;
import io.objectbox.j_2;

import java.util.ArrayList;

public final class BookmarkEntityInfo implements EntityInfo {
    /**
     * Only 0 is tested, so every nonzero value behaves like 1.
     */
    public final int mode;
    public static final CursorFactory bookmarksCursorFactory = new CursorFactory(0);
    public static final BookmarkIdGetter bookmarkIdGetter = new BookmarkIdGetter();
    /**
     * Building this instance before the property arrays are declared is harmless, because the
     * constructor stores only the mode and the getters read the statics at call time.
     */
    public static final BookmarkEntityInfo bookmarksEntity = new BookmarkEntityInfo(0);
    public static final Property[] bookmarkProperties = {new j_2()};
    public static final CursorFactory modelCursorFactory = new CursorFactory(1);
    public static final BookmarkModelIdGetter modelIdGetter = new BookmarkModelIdGetter();
    public static final BookmarkEntityInfo modelEntity = new BookmarkEntityInfo(1);
    /**
     * Element 0 must remain the id entry, since getIdProperty reads index 0; the tag and
     * shared-with entries are the two declared with StringListConverter and ArrayList.
     */
    public static final Property[] modelProperties = {new j_2(), new j_2(2, "bookmarkUrl"), new j_2(3, "bookmarkName"), new j_2(4, "bookmarkCreationDate"), new j_2(5, "bookmarkModifiedDate"), new j_2(6, "bookmarkThumbFilePath"), new j_2(7, "bookmarkDescription"), new j_2(8, "bookmarkTags", "bookmarkTags", StringListConverter.class, ArrayList.class), new j_2(9, "bookmarkFavorite"), new j_2(10, "bookmarkFolder"), new j_2(11, "bookmarkAccessCount"), new j_2(12, "bookmarkLastAccessed"), new j_2(13, "bookmarkRating"), new j_2(14, "bookmarkPriority"), new j_2(15, "bookmarkArchived"), new j_2(16, "bookmarkIcon"), new j_2(17, "bookmarkNotes"), new j_2(18, "bookmarkOwner"), new j_2(19, "bookmarkSharedWith", "bookmarkSharedWith", StringListConverter.class, ArrayList.class)};

    public BookmarkEntityInfo(int i) {
        this.mode = i;
    }

    @Override
    public final Property[] getAllProperties() {
        switch (this.mode) {
            case 0:
                return bookmarkProperties;
            default:
                return modelProperties;
        }
    }

    @Override
    public final Class getEntityClass() {
        switch (this.mode) {
            case 0:
                return AIOBookmarks.class;
            default:
                return BookmarkModel.class;
        }
    }

    @Override
    public final String getEntityName() {
        switch (this.mode) {
            case 0:
                return "AIOBookmarks";
            default:
                return "BookmarkModel";
        }
    }

    @Override
    public final String getDbName() {
        return getEntityName();
    }

    @Override
    public final Property getIdProperty() {
        return getAllProperties()[0];
    }

    @Override
    public final IdGetter getIdGetter() {
        switch (this.mode) {
            case 0:
                return bookmarkIdGetter;
            default:
                return modelIdGetter;
        }
    }

    @Override
    public final io.objectbox.internal.CursorFactory getCursorFactory() {
        switch (this.mode) {
            case 0:
                return bookmarksCursorFactory;
            default:
                return modelCursorFactory;
        }
    }

    @Override
    public final int getEntityId() {
        // Gives 2 for mode 0 and 3 for every other mode, so modelEntity, built with mode 1,
        // reports 3.
        return this.mode != 0 ? 3 : 2;
    }
}
