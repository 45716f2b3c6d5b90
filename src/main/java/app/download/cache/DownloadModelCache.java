/*
 * Loads saved download models from disk into a shared concurrent cache and tracks which files
 * failed to parse. listModelFiles picks the candidate files in a directory, and loadModelFile
 * restores each one through DownloadModelLoader.restoreModel, caching it under
 * FileNames.keyFor(file). A null result deletes the file; an exception records the time and
 * deletes the file only for IllegalStateException or NumberFormatException. Every field is static,
 * so all callers share one cache.
 */
package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import app.download.ui.LogHelper;
import fileutil.FileNames;
import filters.IndexedFileFilter;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadModelCache {
    /**
     * Restored models keyed by FileNames.keyFor(file); loading the same file again replaces the
     * earlier entry.
     */
    public static final ConcurrentHashMap<String, DownloadDataModel> modelCache;
    public static final CoroutineScope scope;
    /**
     * Maps a key to the System.currentTimeMillis() of its latest parse exception; the entry is
     * removed when a parse succeeds or returns null.
     */
    public static final ConcurrentHashMap<String, Long> failedParseTimes;
    /** The names other files use: models for modelCache, timestamps for failedParseTimes. */
    public static final ConcurrentHashMap<String, DownloadDataModel> models;
    public static final ConcurrentHashMap<String, Long> timestamps;

    static {
        new LogHelper(DownloadModelCache.class);
        modelCache = new ConcurrentHashMap<>();
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // The SupervisorJob keeps one failed child from cancelling the scope or its siblings, and
        // work launched here runs on the IO dispatcher.
        scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
        failedParseTimes = new ConcurrentHashMap<>();
        // The aliases share the map objects rather than copying them, so writes through either
        // name show through the other.
        models = modelCache;
        timestamps = failedParseTimes;
    }

    /**
     * Returns true only when restoreModel yields a model; every null or exception path returns
     * false.
     */
    public static final boolean loadModelFile(File file) {
        ConcurrentHashMap<String, Long> failedTimes = failedParseTimes;
        file.getName();
        try {
            DownloadDataModel model = DownloadModelLoader.restoreModel(file);
            if (model != null) {
                "Successfully parsed model: ".concat(FileNames.keyFor(file));
                modelCache.put(FileNames.keyFor(file), model);
                failedTimes.remove(FileNames.keyFor(file));
                return true;
            }
            file.getName();
            file.getName();
            try {
                file.delete();
                failedTimes.remove(FileNames.keyFor(file));
            } catch (Exception e) {
                file.getName();
                e.getMessage();
                e.printStackTrace();
            }
            return false;
        } catch (Exception e2) {
            file.getName();
            e2.getMessage();
            e2.printStackTrace();
            file.getName();
            failedTimes.put(FileNames.keyFor(file), Long.valueOf(System.currentTimeMillis()));
            // Unparseable content: the file is dropped
            if (!(e2 instanceof IllegalStateException) && !(e2 instanceof NumberFormatException)) {
                // Other exception types leave the file on disk, with its failure time still
                // recorded.
                return false;
            }
            try {
                file.getName();
                file.delete();
                return false;
            } catch (Exception e3) {
                file.getName();
                e3.getMessage();
                return false;
            }
        }
    }

    public static List<File> listModelFiles(File file) {
        List<File> list;
        // A null or non-directory argument, or listFiles returning null on an I/O error, yields an
        // empty list, never null.
        if (file == null || !file.isDirectory()) {
            file = null;
        }
        if (file != null) {
            File[] listFiles = file.listFiles(new IndexedFileFilter(2));
            list = listFiles != null ? ArraysKt.toList(listFiles) : CollectionsKt.emptyList();
        } else {
            list = CollectionsKt.emptyList();
        }
        list.size();
        return list;
    }
}
