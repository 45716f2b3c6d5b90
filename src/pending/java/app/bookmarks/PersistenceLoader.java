package app.bookmarks;

import androidx.documentfile.provider.DocumentFile;

import app.core.AIOApp;
import app.core.engines.browser.bookmarks.AIOBookmarks;
import app.core.engines.browser.history.AIOHistory;
import app.history.HistoryJsonParser;

import eh.AppGlobals;

import gm.DocumentFileUtils;

import hg.UnitValue;

import hg.ResultKt;

import mg.Continuation2;

import og.SuspendLambda;

import xg.Function1;

import app.download.ui.ActivityJobRegistry;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One class serves two loaders: mode 0 loads bookmarks from an AIOBookmarks payload, any other
 * mode loads history from an AIOHistory payload.
 */
public final class PersistenceLoader extends SuspendLambda implements Function1 {
    public final boolean $fromJsonOnly;
    public final Serializable $payload;
    public final int mode;

    public PersistenceLoader(boolean z, Serializable serializable, Continuation2 continuation, int i) {
        super(1, continuation);
        this.mode = i;
        this.$fromJsonOnly = z;
        this.$payload = serializable;
    }

    @Override
    public final Continuation2 create(Continuation2 continuation) {
        int i = this.mode;
        boolean z = this.$fromJsonOnly;
        Serializable serializable = this.$payload;
        switch (i) {
            case 0:
                // The copy keeps the flag, payload and mode; a payload of the other type throws
                // ClassCastException here.
                return new PersistenceLoader(z, (AIOBookmarks) serializable, continuation, 0);
            default:
                return new PersistenceLoader(z, (AIOHistory) serializable, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        Continuation2 continuation = (Continuation2) obj;
        switch (i) {
            case 0:
                // Runs the body at once on a fresh copy and always returns Unit; the body itself
                // never suspends.
                PersistenceLoader persistenceLoader = (PersistenceLoader) create(continuation);
                UnitValue unitValue = UnitValue.INSTANCE;
                persistenceLoader.invokeSuspend(unitValue);
                return unitValue;
            default:
                PersistenceLoader persistenceLoader2 = (PersistenceLoader) create(continuation);
                UnitValue unitValue2 = UnitValue.INSTANCE;
                persistenceLoader2.invokeSuspend(unitValue2);
                return unitValue2;
        }
    }

    // Prefers the binary snapshot; otherwise falls back to the JSON file (deleting the binary one first when asked to)
    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.mode) {
            case 0:
                UnitValue unitValue = UnitValue.INSTANCE;
                AIOBookmarks aIOBookmarks = (AIOBookmarks) this.$payload;
                boolean z = this.$fromJsonOnly;
                // A failed result handed in is rethrown before any file is touched.
                ResultKt.throwOnFailure(obj);
                try {
                    AIOApp app = AIOApp.INSTANCE;
                    DocumentFile binaryFile = AppGlobals.getDataFolder().findFile("aio_bookmarks.dat");
                    // Without the flag the binary snapshot wins; a successful load returns early
                    // and never reads the JSON.
                    if (!z) {
                        if (binaryFile != null && binaryFile.exists()) {
                            aIOBookmarks.logger$1.getClass();
                            String binaryPath = DocumentFileUtils.getFilePath(binaryFile, AppGlobals.getAppContext());
                            AIOBookmarks loadFromBinary = aIOBookmarks.loadFromBinary(new File(binaryPath));
                            if (loadFromBinary != null) {
                                aIOBookmarks.logger$1.getClass();
                                // The loaded object replaces the global bookmarks before it is
                                // written back to storage.
                                AIOApp.bookmarks = loadFromBinary;
                                AppGlobals.getBookmarks().updateInStorage();
                                return unitValue;
                            }
                            // A null result from the binary load falls through to the JSON path
                            // below.
                            aIOBookmarks.logger$1.getClass();
                        }
                    } else if (binaryFile != null && binaryFile.exists()) {
                        // With the flag set, the snapshot is removed so a later run without the
                        // flag cannot load it in place of the JSON.
                        binaryFile.delete();
                        aIOBookmarks.logger$1.getClass();
                    }
                    aIOBookmarks.logger$1.getClass();
                    File file = new File(AppGlobals.getAppContext().getFilesDir(), "aio_bookmarks.json");
                    // With no JSON file the bookmarks fall back to the preloaded defaults, while
                    // history at the same point gets an empty list.
                    if (!file.exists()) {
                        AppGlobals.getBookmarks().setBookmarkModels(aIOBookmarks.getPreloadedBookmarks());
                        aIOBookmarks.logger$1.getClass();
                    } else {
                        // Size in MiB, since 1048576 is 1024 × 1024; for example 786432 bytes
                        // gives 0.75, which picks the medium reader.
                        double length = file.length() / 1048576.0d;
                        ActivityJobRegistry activityJobRegistry2 = aIOBookmarks.logger$1;
                        String.format("%.2f", Arrays.copyOf(new Object[]{new Double(length)}, 1));
                        activityJobRegistry2.getClass();
                        // Up to 0.5 MiB uses the small reader, up to 5 MiB the medium one, and
                        // anything larger the large one.
                        String readSmallFile = length <= 0.5d ? aIOBookmarks.readSmallFile(file) : length <= 5.0d ? aIOBookmarks.readMediumFile(file) : aIOBookmarks.readLargeFile(file);
                        // Empty content leaves the current bookmarks in place and skips the
                        // storage update.
                        if (readSmallFile.length() > 0) {
                            AIOBookmarks parseBookmarks = BookmarksJsonParser.parse(readSmallFile);
                            ActivityJobRegistry activityJobRegistry3 = aIOBookmarks.logger$1;
                            parseBookmarks.getBookmarkModels().size();
                            activityJobRegistry3.getClass();
                            AIOApp.bookmarks = parseBookmarks;
                            AppGlobals.getBookmarks().updateInStorage();
                        } else {
                            aIOBookmarks.logger$1.getClass();
                        }
                    }
                } catch (Exception e) {
                    // Any exception is swallowed and the coroutine still completes with Unit, so
                    // the globals keep whatever was set before the failure.
                    ActivityJobRegistry activityJobRegistry = aIOBookmarks.logger$1;
                    e.getMessage();
                    activityJobRegistry.getClass();
                }
                return unitValue;
            default:
                UnitValue unitValue2 = UnitValue.INSTANCE;
                AIOHistory aIOHistory = (AIOHistory) this.$payload;
                boolean fromJsonOnly = this.$fromJsonOnly;
                ResultKt.throwOnFailure(obj);
                try {
                    AIOApp app2 = AIOApp.INSTANCE;
                    DocumentFile binaryFile2 = AppGlobals.getDataFolder().findFile("browsing_history.dat");
                    if (!fromJsonOnly) {
                        if (binaryFile2 != null && binaryFile2.exists()) {
                            aIOHistory.logger$1.getClass();
                            String binaryPath2 = DocumentFileUtils.getFilePath(binaryFile2, AppGlobals.getAppContext());
                            AIOHistory loadFromBinary2 = aIOHistory.loadFromBinary(new File(binaryPath2));
                            if (loadFromBinary2 != null) {
                                aIOHistory.logger$1.getClass();
                                AIOApp.history = loadFromBinary2;
                                AppGlobals.getHistory().updateInStorage();
                                return unitValue2;
                            }
                            aIOHistory.logger$1.getClass();
                        }
                    } else if (binaryFile2 != null && binaryFile2.exists()) {
                        binaryFile2.delete();
                        aIOHistory.logger$1.getClass();
                    }
                    aIOHistory.logger$1.getClass();
                    File file2 = new File(AppGlobals.getAppContext().getFilesDir(), "browsing_history.json");
                    if (!file2.exists()) {
                        // Unlike the bookmarks path, history returns here, though the result is
                        // the same Unit.
                        AppGlobals.getHistory().setHistoryModels(new ArrayList<>());
                        aIOHistory.logger$1.getClass();
                        return unitValue2;
                    }
                    double length2 = file2.length() / 1048576.0d;
                    ActivityJobRegistry activityJobRegistry4 = aIOHistory.logger$1;
                    String.format("%.2f", Arrays.copyOf(new Object[]{new Double(length2)}, 1));
                    activityJobRegistry4.getClass();
                    String readSmallFile2;
                    // These are the same size thresholds as for bookmarks: 0.5 MiB and 5 MiB.
                    if (length2 <= 0.5d) {
                        aIOHistory.logger$1.getClass();
                        readSmallFile2 = aIOHistory.readSmallFile(file2);
                    } else if (length2 <= 5.0d) {
                        aIOHistory.logger$1.getClass();
                        readSmallFile2 = aIOHistory.readMediumFile(file2);
                    } else {
                        aIOHistory.logger$1.getClass();
                        readSmallFile2 = aIOHistory.readLargeFile(file2);
                    }
                    // Empty content keeps the existing history and skips the storage update.
                    if (readSmallFile2.length() > 0) {
                        AIOHistory parseHistory = HistoryJsonParser.parse(readSmallFile2);
                        ActivityJobRegistry activityJobRegistry5 = aIOHistory.logger$1;
                        parseHistory.getHistoryModels().size();
                        activityJobRegistry5.getClass();
                        AIOApp.history = parseHistory;
                        AppGlobals.getHistory().updateInStorage();
                    } else {
                        aIOHistory.logger$1.getClass();
                    }
                } catch (Exception e2) {
                    ActivityJobRegistry activityJobRegistry6 = aIOHistory.logger$1;
                    e2.getMessage();
                    activityJobRegistry6.getClass();
                }
                return unitValue2;
        }
    }
}
