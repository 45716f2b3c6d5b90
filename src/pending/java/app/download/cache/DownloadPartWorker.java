package app.download.cache;

import app.core.callbacks.MultiBlockCoroutine;

import app.core.engines.downloader.DownloadDataModel;
import app.core.engines.settings.AIOSettings;

import net.jalvovia.HttpClient;
import net.jalvovia.HttpClientBuilder;
import net.jalvovia.HttpResponse;
import net.jalvovia.Request;

import java.io.InputStream;
import java.io.RandomAccessFile;

import xk.HttpClients;
import xk.NetworkState;

import app.download.ui.ActivityJobRegistry;

public final class DownloadPartWorker {
    public final DownloadTask owner;
    public int state;
    public int partIndex;
    public long chunkStart;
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

        // Assigned directly, bypassing setState, so constructing a worker launches no coroutine.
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
            return downloadPartWorker.rangeStart + downloadPartWorker.downloadedOffset;
        } catch (Throwable thrown) {
            // The original Throwable, including a checked IOException from setLength, propagates
            // unwrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns false when offline, or when wifi-only is set and wifi is down. In both cases the
     * worker is also stopped.
     */
    public final boolean canDownloadNow() {
        boolean downloadWifiOnly = this.settings.downloadWifiOnly;
        if (NetworkState.isConnected()) {
            if (!downloadWifiOnly || NetworkState.isWifiConnected()) {
                return true;
            }
        }
        this.stop();
        return false;
    }

    /**
     * For example, with rangeStart 1000, 250 bytes done and rangeEnd 1999: multi-thread gives
     * bytes=1250-1999, otherwise bytes=1250-. Single-threaded ignores rangeStart and gives
     * bytes=250-.
     */
    public static final String buildRangeHeader(DownloadPartWorker downloadPartWorker) {
        String bytesRangeStr;
        if (!downloadPartWorker.isSingleThreaded()) {
            if (downloadPartWorker.model.isMultiThreadSupported) {
                long rangeStart2 = downloadPartWorker.rangeStart + downloadPartWorker.downloadedOffset;
                bytesRangeStr = "bytes=" + rangeStart2 + "-" + downloadPartWorker.rangeEnd;
            } else {
                long rangeStart3 = downloadPartWorker.rangeStart + downloadPartWorker.downloadedOffset;
                bytesRangeStr = "bytes=" + rangeStart3 + "-";
            }
        } else {
            bytesRangeStr = "bytes=" + downloadPartWorker.downloadedOffset + "-";
        }
        return bytesRangeStr;
    }

    // Opens the response body for the given range header, or returns null when the response is not successful.
    public static final InputStream openStream(DownloadPartWorker downloadPartWorker, String rangeHeader) {
        // A fresh client is derived per call so each worker gets its own interceptor. Redirects
        // are followed.
        HttpClientBuilder builder = ((HttpClient) HttpClients.sharedClient.getValue()).newBuilder();
        builder.followRedirects = true;
        builder.followSslRedirects = true;
        DownloadPartInterceptor interceptor = new DownloadPartInterceptor(downloadPartWorker);
        builder.interceptors.add(interceptor);
        HttpClient client = new HttpClient(builder);
        DownloadDataModel model = downloadPartWorker.model;
        String fileURL = model.fileURL;
        DownloadRequestSpec requestSpec = RequestFactory.create(fileURL, model.globalSettings.downloadHttpUserAgent,
                model.siteReferrer, model.siteCookieString, rangeHeader);
        HttpResponse response = client.newCall(new Request(requestSpec)).execute();
        // A failed response is closed here. On success the caller owns the returned stream and
        // must close it.
        if (!response.isSuccessful) {
            response.close();
            return null;
        }
        return response.body.source().inputStream();
    }

    public final boolean isSingleThreaded() {
        // Single-threaded when the file size is unknown or the connection setting is exactly 1.
        return this.model.isUnknownFileSize || this.settings.downloadDefaultThreadConnections == 1;
    }

    /**
     * Only 3 and 4 launch work. 4 starts the completion coroutine and 3 starts
     * MultiBlockCoroutine. Other values are just stored.
     */
    public final void setState(int state) {
        this.state = state;

        if (state != 3) {
            if (state != 4) {
                return;
            }
            DownloadTask owner = this.syncOwner;
            // Launches are made while holding the owner's monitor.
            synchronized (owner) {
                bk.CoroutineLauncher.launch(owner.coroutineScope, null, null, new DownloadCompletionCoroutine(owner, null, 0), 3);
            }
            return;
        }
        DownloadTask owner = this.syncOwner;
        synchronized (owner) {
            bk.CoroutineLauncher.launch(owner.coroutineScope, null, null, new MultiBlockCoroutine(this, owner, null, 24), 3);
        }
    }

    /**
     * Unlike stop, this only sets flags and never calls setState, so nothing is launched.
     */
    public final void setSingleStreamAndStop(boolean singleStream) {
        this.singleStream = singleStream;
        this.stopRequested = true;
    }

    public final void stop() {
        this.stopRequested = true;
        this.setState(3);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
