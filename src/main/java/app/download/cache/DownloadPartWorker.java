/*
 * Downloads one part of a file for a DownloadTask and reports its lifecycle back to that task. The
 * worker takes its model and settings from the task, builds an HTTP Range header from rangeStart,
 * rangeEnd and downloadedOffset, and opens the response body with openStream. The state field
 * drives the task: setting state 3 launches a MultiBlockCoroutine and state 4 a
 * DownloadCompletionCoroutine in the task's coroutine scope, each launch made while holding the
 * task's lock.
 */
package app.download.cache;

import app.core.callbacks.MultiBlockCoroutine;

import app.core.engines.downloader.DownloadDataModel;
import app.core.engines.settings.AIOSettings;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import utils.NetworkUtils;

import app.download.ui.ActivityJobRegistry;

public final class DownloadPartWorker {
    public final DownloadTask owner;
    public int state;
    public int partIndex;
    public long chunkSize;
    public Exception lastError;
    public long downloadedOffset;
    public boolean stopRequested;
    public boolean singleStream;
    public long rangeStart;
    public long rangeEnd;
    public final DownloadDataModel model;

    public final AIOSettings settings;
    public final DownloadTask syncOwner;

    public DownloadPartWorker(DownloadTask downloadInfo) {
        this.owner = downloadInfo;
        new ActivityJobRegistry(DownloadPartWorker.class);

        // Assigned directly rather than through setState, so building a worker launches nothing.
        this.state = 3;
        this.model = downloadInfo.downloadDataModel;
        this.settings = this.model.globalSettings;
        this.syncOwner = downloadInfo;
    }

    // Offset to continue writing at; without resume support the part is reset and the file truncated.
    public static final long getResumeOffset(DownloadPartWorker downloadPartWorker, RandomAccessFile file) {
        try {
            if (!downloadPartWorker.owner.downloadDataModel.isResumeSupported) {
                int partIndex = downloadPartWorker.partIndex;
                downloadPartWorker.downloadedOffset = 0L;
                DownloadDataModel model = downloadPartWorker.model;
                model.partsDownloadedByte[partIndex] = 0L;
                model.partStartingPoint[partIndex] = 0L;
                model.partProgressPercentage[partIndex] = 0;
                file.setLength(0L);
                return downloadPartWorker.downloadedOffset;
            }
            // With resume support the offset is absolute within the file: rangeStart 1000 and
            // downloadedOffset 250 give 1250.
            return downloadPartWorker.rangeStart + downloadPartWorker.downloadedOffset;
        } catch (Throwable thrown) {
            // Any failure, including an IOException from setLength, is rethrown unchanged without
            // being declared.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns true only when a network is available and either the wifi-only setting is off or
     * wifi is enabled; otherwise it calls stop(), which launches the state-3 coroutine, and
     * returns false.
     */
    public final boolean canDownloadNow() {
        boolean downloadWifiOnly = this.settings.downloadWifiOnly;
        if (NetworkUtils.isNetworkAvailable()) {
            if (!downloadWifiOnly || NetworkUtils.isWifiEnabled()) {
                return true;
            }
        }
        this.stop();
        return false;
    }

    public static final String buildRangeHeader(DownloadPartWorker downloadPartWorker) {
        String bytesRangeStr;
        if (!downloadPartWorker.isSingleThreaded()) {
            if (downloadPartWorker.model.isMultiThreadSupported) {
                long rangeStart2 = downloadPartWorker.rangeStart + downloadPartWorker.downloadedOffset;
                // Bounded range: rangeStart 1000, offset 250 and rangeEnd 1999 give
                // bytes=1250-1999.
                bytesRangeStr = "bytes=" + rangeStart2 + "-" + downloadPartWorker.rangeEnd;
            } else {
                long rangeStart3 = downloadPartWorker.rangeStart + downloadPartWorker.downloadedOffset;
                // Without multi-thread support the range starts at the same position but is left
                // open-ended, e.g. bytes=1250-.
                bytesRangeStr = "bytes=" + rangeStart3 + "-";
            }
        } else {
            // Single-threaded parts use downloadedOffset alone, without rangeStart: an offset of
            // 500 gives bytes=500-.
            bytesRangeStr = "bytes=" + downloadPartWorker.downloadedOffset + "-";
        }
        return bytesRangeStr;
    }

    // Opens the response body for the given range header, or returns null when the response is not successful.
    public static final InputStream openStream(DownloadPartWorker downloadPartWorker, String rangeHeader) throws IOException {
        // A new client is derived from the shared one on each call, so this part's interceptor is
        // added to the copy and the shared client's interceptor list is left as it was.
        OkHttpClient.Builder builder = RequestFactory.sharedClient.getValue().newBuilder();
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        DownloadPartInterceptor interceptor = new DownloadPartInterceptor(downloadPartWorker);
        builder.interceptors().add(interceptor);
        OkHttpClient client = builder.build();
        DownloadDataModel model = downloadPartWorker.model;
        String fileURL = model.fileURL;
        Request requestSpec = RequestFactory.create(fileURL, model.globalSettings.downloadHttpUserAgent,
                model.siteReferrer, model.siteCookieString, rangeHeader);
        Response response = client.newCall(requestSpec).execute();
        if (!response.isSuccessful()) {
            response.close();
            // A link the server no longer serves: the part result handling pauses as "link expired".
            int code = response.code();
            if (code == 403 || code == 404 || code == 410) throw new FileNotFoundException(fileURL);
            // Other unsuccessful codes give null, so callers must handle a null stream.
            return null;
        }
        // On success the response is not closed here; closing the returned stream is left to the
        // caller.
        return response.body().source().inputStream();
    }

    /** The error the part stopped with, or null. */
    public final Exception getError() {
        return this.lastError;
    }

    /** A result that arrives after the download stopped running changes nothing. */
    public final boolean isSkipped() {
        return !this.owner.downloadDataModel.isRunning;
    }

    public final boolean isSingleThreaded() {
        // True when the file size is unknown or the settings allow one connection;
        // buildRangeHeader then ignores rangeStart and rangeEnd.
        return this.model.isUnknownFileSize || this.settings.downloadDefaultThreadConnections == 1;
    }

    public final void setState(int state) {
        this.state = state;

        // Only states 3 and 4 trigger work; any other value is just stored.
        if (state != 3) {
            if (state != 4) {
                return;
            }
            DownloadTask owner = this.syncOwner;
            // Launching under the task's lock orders it against any other code synchronized on the
            // same task object.
            synchronized (owner) {
                BuildersKt.launch(owner.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new DownloadCompletionCoroutine(owner, 0));
            }
            return;
        }
        DownloadTask owner = this.syncOwner;
        synchronized (owner) {
            BuildersKt.launch(owner.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new MultiBlockCoroutine(this, owner, 24));
        }
    }

    /**
     * Unlike stop(), this only sets flags and never calls setState, so nothing is launched.
     */
    public final void stop(boolean singleStream) {
        this.singleStream = singleStream;
        this.stopRequested = true;
    }

    /**
     * Clears the stop flags and the last error of a part that is not running, so it can be
     * launched again. A running part (state 2) is left as it is.
     */
    public final void reset() {
        if (this.state == 2) {
            return;
        }
        this.stopRequested = false;
        this.singleStream = false;
        this.lastError = null;
    }

    public final void stop() {
        // The flag is set before setState(3) launches the coroutine, so that coroutine already
        // sees stopRequested as true.
        this.stopRequested = true;
        this.setState(3);
    }

    /**
     * Throws any Throwable, checked or not, without declaring it; the RuntimeException return type
     * only lets callers write throw rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
