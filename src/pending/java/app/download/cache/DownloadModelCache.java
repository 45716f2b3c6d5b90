package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import collections.ArrayUtils;
import collections.Empty;
import dispatch.BlockingDispatcher;
import dispatch.CoroutineDispatcherType;
import fileutil.FileNames;
import filters.IndexedFileFilter;
import launch.CoroutineLauncher;
import launch.DispatcherHolder;
import logging.LogHelper;
import scopes.WorkScope;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of parsed models keyed by FileNames.keyFor of the source file, plus the last
 * failure time for each key.
 */
public final class DownloadModelCache {
    public static final ConcurrentHashMap<String, DownloadDataModel> modelCache;
    public static final WorkScope scope;
    public static final ConcurrentHashMap<String, Long> failedParseTimes;

    static {
        new LogHelper(DownloadModelCache.class);
        modelCache = new ConcurrentHashMap<>();
        CoroutineDispatcherType defaultDispatcher = DispatcherHolder.dispatcherType;
        scope = CoroutineLauncher.createScope(BlockingDispatcher.INSTANCE.plus(CoroutineLauncher.defaultContext()));
        failedParseTimes = new ConcurrentHashMap<>();
    }

    /**
     * Returns true only when a model was parsed and cached. A null parse deletes the file and
     * clears any earlier failure time.
     */
    public static final boolean loadModelFile(File file) {
        ConcurrentHashMap<String, Long> failedTimes = failedParseTimes;
        file.getName();
        try {
            DownloadDataModel model = DownloadModelReader.readModelFromFile(file);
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
            // The failure time is recorded even when the file is deleted below, unlike the null
            // path, which removes the entry.
            failedTimes.put(FileNames.keyFor(file), Long.valueOf(System.currentTimeMillis()));
            // Unparseable content: the file is dropped
            if (!(e2 instanceof IllegalStateException) && !(e2 instanceof NumberFormatException)) {
                // Any other exception leaves the file on disk; only its failure time is stored.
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

    /**
     * A null path, a missing path or a plain file gives an empty list, and so does listFiles
     * returning null.
     */
    public static List<File> listModelFiles(File file) {
        List<File> list;
        if (file == null || !file.isDirectory()) {
            file = null;
        }
        if (file != null) {
            File[] listFiles = file.listFiles(new IndexedFileFilter(2));
            list = listFiles != null ? ArrayUtils.toList(listFiles) : Empty.INSTANCE;
        } else {
            list = Empty.INSTANCE;
        }
        list.size();
        return list;
    }
}
