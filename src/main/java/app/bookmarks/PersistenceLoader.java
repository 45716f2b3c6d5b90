/*
 * Loads bookmarks (mode 0) or browsing history (any other mode) as a one-argument suspend lambda.
 * Each branch first looks in the data folder for a binary snapshot, loads it unless told to use
 * JSON only, and on success installs it as the global AIOApp object and stores it. Failing that,
 * it reads a JSON file from the app's files directory with a reader chosen by file size, parses it
 * and installs the result the same way. Exceptions inside the load are caught and not rethrown,
 * and the result is Unit on every path.
 */
package app.bookmarks;

import androidx.documentfile.provider.DocumentFile;

import app.core.AIOApp;
import app.core.engines.browser.bookmarks.AIOBookmarks;
import app.core.engines.browser.history.AIOHistory;
import app.history.HistoryJsonParser;

import helpers.AppContextHolder;

import gm.DocumentFileUtils;

import kotlin.Unit;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;

import app.download.ui.ActivityJobRegistry;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public final class PersistenceLoader extends SuspendLambda implements Function1<Object, Object> {
    /**
     * When true the binary snapshot is deleted rather than read, so only the JSON file can supply
     * data.
     */
    public final boolean $fromJsonOnly;
    /**
     * An AIOBookmarks in mode 0 and an AIOHistory otherwise; its logger and file readers do the
     * work.
     */
    public final Serializable $payload;
    public final int mode;

    public PersistenceLoader(boolean z, Serializable serializable, Continuation continuation, int i) {
        super(1, continuation);
        this.mode = i;
        this.$fromJsonOnly = z;
        this.$payload = serializable;
    }

    /**
     * Returns a fresh instance with the same flag, payload and mode bound to the given
     * continuation; a payload of the wrong type fails here with ClassCastException.
     */
    @Override
    public final Continuation create(Continuation continuation) {
        int i = this.mode;
        boolean z = this.$fromJsonOnly;
        Serializable serializable = this.$payload;
        switch (i) {
            case 0:
                return new PersistenceLoader(z, (AIOBookmarks) serializable, continuation, 0);
            default:
                return new PersistenceLoader(z, (AIOHistory) serializable, continuation, 1);
        }
    }

    /**
     * Both branches build a fresh instance and run invokeSuspend with Unit directly in the caller,
     * and invokeSuspend has no suspension point, so the whole load finishes before Unit is
     * returned.
     */
    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        Continuation continuation = (Continuation) obj;
        switch (i) {
            case 0:
                PersistenceLoader persistenceLoader = (PersistenceLoader) create(continuation);
                Unit unitValue = Unit.INSTANCE;
                persistenceLoader.invokeSuspend(unitValue);
                return unitValue;
            default:
                PersistenceLoader persistenceLoader2 = (PersistenceLoader) create(continuation);
                Unit unitValue2 = Unit.INSTANCE;
                persistenceLoader2.invokeSuspend(unitValue2);
                return unitValue2;
        }
    }

    // Prefers the binary snapshot; otherwise falls back to the JSON file (deleting the binary one first when asked to)
    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.mode) {
            case 0:
                Unit unitValue = Unit.INSTANCE;
                AIOBookmarks aIOBookmarks = (AIOBookmarks) this.$payload;
                boolean z = this.$fromJsonOnly;
                // Rethrows if the incoming result is a failure; this sits outside the try, so such
                // an error is not swallowed.
                ResultKt.throwOnFailure(obj);
                try {
                    AIOApp app = AIOApp.instance;
                    // findFile gives null when no such file exists, and the checks below treat
                    // null the same as a file that does not exist.
                    DocumentFile binaryFile = AppContextHolder.getDataFolder().findFile("aio_bookmarks.dat");
                    if (!z) {
                        if (binaryFile != null && binaryFile.exists()) {
                            aIOBookmarks.logger.getClass();
                            // loadFromBinary takes a java.io.File, so the document file is turned
                            // into a filesystem path first.
                            String binaryPath = DocumentFileUtils.getFilePath(binaryFile, AppContextHolder.getAppContext());
                            AIOBookmarks loadFromBinary = aIOBookmarks.loadFromBinary(new File(binaryPath));
                            // A null result means the snapshot could not be loaded; control then
                            // falls through to the JSON path instead of returning.
                            if (loadFromBinary != null) {
                                aIOBookmarks.logger.getClass();
                                AIOApp.bookmarks = loadFromBinary;
                                AppContextHolder.getBookmarks().updateInStorage();
                                return unitValue;
                            }
                            aIOBookmarks.logger.getClass();
                        }
                    } else if (binaryFile != null && binaryFile.exists()) {
                        // The return value of delete is ignored, so the JSON load goes ahead
                        // whether or not the snapshot was removed.
                        binaryFile.delete();
                        aIOBookmarks.logger.getClass();
                    }
                    aIOBookmarks.logger.getClass();
                    File file = new File(AppContextHolder.getAppContext().getFilesDir(), "aio_bookmarks.json");
                    // With no JSON file the bookmarks fall back to the preloaded defaults, while
                    // history at the same point gets an empty list. They go into the bookmarks
                    // being loaded, which AIOBookmarks.load makes the global ones, maybe only
                    // after this runs.
                    if (!file.exists()) {
                        aIOBookmarks.setBookmarkModels(aIOBookmarks.getPreloadedBookmarks());
                        aIOBookmarks.logger.getClass();
                    } else {
                        // Size in MiB picks the reader, with inclusive bounds: 262,144 bytes is
                        // 0.25 and uses readSmallFile, exactly 524,288 bytes is 0.5 and still
                        // does, 3,145,728 bytes is 3.0 and uses readMediumFile, and anything above
                        // 5.0 uses readLargeFile.
                        double length = file.length() / 1048576.0d;
                        ActivityJobRegistry activityJobRegistry2 = aIOBookmarks.logger;
                        String.format("%.2f", Arrays.copyOf(new Object[]{new Double(length)}, 1));
                        activityJobRegistry2.getClass();
                        String readSmallFile = length <= 0.5d ? aIOBookmarks.readSmallFile(file) : length <= 5.0d ? aIOBookmarks.readMediumFile(file) : aIOBookmarks.readLargeFile(file);
                        // An empty read leaves AIOApp.bookmarks as it was; nothing is parsed or
                        // stored.
                        if (readSmallFile.length() > 0) {
                            AIOBookmarks parseBookmarks = BookmarkParser.Companion.parseBookmarks(readSmallFile);
                            ActivityJobRegistry activityJobRegistry3 = aIOBookmarks.logger;
                            parseBookmarks.getBookmarkModels().size();
                            activityJobRegistry3.getClass();
                            // The global is replaced by the newly parsed object, not by the
                            // payload, and updateInStorage then runs on whatever
                            // AppContextHolder.getBookmarks returns.
                            AIOApp.bookmarks = parseBookmarks;
                            AppContextHolder.getBookmarks().updateInStorage();
                        } else {
                            aIOBookmarks.logger.getClass();
                        }
                    }
                } catch (Exception e) {
                    // Any Exception from file access, reading or parsing ends the load here with
                    // no rethrow, leaving whichever globals were set before the failure.
                    ActivityJobRegistry activityJobRegistry = aIOBookmarks.logger;
                    e.getMessage();
                    activityJobRegistry.getClass();
                }
                return unitValue;
            default:
                Unit unitValue2 = Unit.INSTANCE;
                AIOHistory aIOHistory = (AIOHistory) this.$payload;
                boolean fromJsonOnly = this.$fromJsonOnly;
                ResultKt.throwOnFailure(obj);
                try {
                    AIOApp app2 = AIOApp.instance;
                    // History follows the same steps as bookmarks, with its own snapshot and JSON
                    // file names.
                    DocumentFile binaryFile2 = AppContextHolder.getDataFolder().findFile("browsing_history.dat");
                    if (!fromJsonOnly) {
                        if (binaryFile2 != null && binaryFile2.exists()) {
                            aIOHistory.logger.getClass();
                            String binaryPath2 = DocumentFileUtils.getFilePath(binaryFile2, AppContextHolder.getAppContext());
                            AIOHistory loadFromBinary2 = aIOHistory.loadFromBinary(new File(binaryPath2));
                            if (loadFromBinary2 != null) {
                                aIOHistory.logger.getClass();
                                AIOApp.history = loadFromBinary2;
                                AppContextHolder.getHistory().updateInStorage();
                                return unitValue2;
                            }
                            aIOHistory.logger.getClass();
                        }
                    } else if (binaryFile2 != null && binaryFile2.exists()) {
                        binaryFile2.delete();
                        aIOHistory.logger.getClass();
                    }
                    aIOHistory.logger.getClass();
                    File file2 = new File(AppContextHolder.getAppContext().getFilesDir(), "browsing_history.json");
                    if (!file2.exists()) {
                        // The empty list goes onto the object from AppContextHolder.getHistory,
                        // not onto the payload, and no updateInStorage follows.
                        AppContextHolder.getHistory().setHistoryModels(new ArrayList<>());
                        aIOHistory.logger.getClass();
                        return unitValue2;
                    }
                    double length2 = file2.length() / 1048576.0d;
                    ActivityJobRegistry activityJobRegistry4 = aIOHistory.logger;
                    String.format("%.2f", Arrays.copyOf(new Object[]{new Double(length2)}, 1));
                    activityJobRegistry4.getClass();
                    String readSmallFile2;
                    // The same inclusive 0.5 and 5.0 MiB bounds as the bookmark branch pick the
                    // reader.
                    if (length2 <= 0.5d) {
                        aIOHistory.logger.getClass();
                        readSmallFile2 = aIOHistory.readSmallFile(file2);
                    } else if (length2 <= 5.0d) {
                        aIOHistory.logger.getClass();
                        readSmallFile2 = aIOHistory.readMediumFile(file2);
                    } else {
                        aIOHistory.logger.getClass();
                        readSmallFile2 = aIOHistory.readLargeFile(file2);
                    }
                    // An empty read keeps AIOApp.history unchanged.
                    if (readSmallFile2.length() > 0) {
                        AIOHistory parseHistory = HistoryJsonParser.INSTANCE.parseHistory(readSmallFile2);
                        ActivityJobRegistry activityJobRegistry5 = aIOHistory.logger;
                        parseHistory.getHistoryModels().size();
                        activityJobRegistry5.getClass();
                        // Installs the parsed history rather than the payload, then stores
                        // whatever AppContextHolder.getHistory returns.
                        AIOApp.history = parseHistory;
                        AppContextHolder.getHistory().updateInStorage();
                    } else {
                        aIOHistory.logger.getClass();
                    }
                } catch (Exception e2) {
                    // Exceptions are swallowed here as in the bookmark branch, and Unit is still
                    // returned.
                    ActivityJobRegistry activityJobRegistry6 = aIOHistory.logger;
                    e2.getMessage();
                    activityJobRegistry6.getClass();
                }
                return unitValue2;
        }
    }
}
