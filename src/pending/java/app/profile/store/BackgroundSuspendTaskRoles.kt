package app.profile.store

import android.net.Uri
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.video_parser.parsers.SupportedSites
import app.download.cache.DownloadManager
import app.download.cache.ResumableNameTask
import app.download.ui.CoroutineRunner
import app.download.ui.EventBus
import app.ui.actions.FormatsListener
import app.ui.actions.HistoryItemHolder
import app.ui.actions.UrlCopyHolder
import app.ui.actions.VideoInfoCallback
import app.ui.browser.BrowserPage
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import app.util2.StringUtils
import com.aio.video_downloader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import p6.VideoUrlInterceptor

/**
 * The BackgroundSuspendTask bodies that nothing in the app creates (ids 1, 2, 3 and 6 of its
 * dispatcher): video info for a copied URL, an HLS format fetch, URL interception and the start of
 * a download. They wait here for the browser and download classes they use.
 */
class BackgroundSuspendTaskRoles(
    private val taskId: Int,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Any? = when (taskId) {
        1 -> runVideoInfo(arg1 as VideoUrlInfo, arg2 as UrlCopyHolder, arg3 as MotherActivity)
        2 -> runFormatFetch(arg1 as String, arg2 as HistoryItemHolder, arg3 as FormatsListener)
        3 -> runInterception(arg1 as String, arg2 as VideoUrlInterceptor, arg3 as BrowserPage)
        else -> runDownloadModel(arg1 as DownloadManager, arg2 as DownloadDataModel, arg3 as () -> Unit)
    }

    private suspend fun runVideoInfo(videoUrlInfo: VideoUrlInfo, urlCopyHolder: UrlCopyHolder, motherActivity: MotherActivity) {
        CoroutineRunner.run { urlCopyHolder.showLoading() }

        // Without cached info the fetch is started and the method returns early, so this path does
        // not hide the loading indicator.
        if (videoUrlInfo.infoCached.isEmpty()) {
            urlCopyHolder.infoFetcher.fetchInfo(
                videoUrlInfo.fileUrl,
                VideoInfoCallback(videoUrlInfo, urlCopyHolder, motherActivity)
            )
            return
        }

        CoroutineRunner.run { urlCopyHolder.infoText.text = videoUrlInfo.infoCached }

        CoroutineRunner.run { urlCopyHolder.hideLoading() }
    }

    private suspend fun runFormatFetch(url: String, fetcher: HistoryItemHolder, listener: FormatsListener) {
        val requestProperties = ac.d_2(9)
        val userAgent = StringUtils.getAppString(R.string.title_mobile_user_agent)//Player user-agent.
        val playlistParser = y1.r_2()

        try {
            /**Find the video formats*/
            val formatsSource = p1.o_2(userAgent, 8000, 8000, requestProperties)
            val formatsSpec = p1.k_2(Uri.parse(url))
            formatsSource.i(formatsSpec)
            // use closes each stream even when parsing throws.
            val formats = p1.j_2(formatsSource, formatsSpec).use { stream ->
                fetcher.fetchFormats(playlistParser, formatsSpec, stream, url)
            }

            /**Find the duration over a fresh connection.*/
            val durationSource = p1.o_2(userAgent, 8000, 8000, requestProperties)
            val durationSpec = p1.k_2(Uri.parse(url))
            durationSource.i(durationSpec)
            val duration = p1.j_2(durationSource, durationSpec).use { stream ->
                fetcher.fetchDuration(playlistParser, durationSpec, stream, url)
            }

            // Both results are reported together on the runner, and a failure in either request
            // goes to onFormatsFailed instead.
            CoroutineRunner.run { listener.onFormatsLoaded(formats, duration) }
        } catch (e: Exception) {
            CoroutineRunner.run { listener.onFormatsFailed(e) }
        }
    }

    /**
     * URLs of supported sites go to the interceptor; for any other URL the page is told on the runner.
     */
    private suspend fun runInterception(url: String, interceptor: VideoUrlInterceptor, page: BrowserPage) {
        if (!SupportedSites.contains(url)) {
            CoroutineRunner.run { interceptor.showUnsupportedNotice(page, url) }
        } else {
            interceptor.fetchFormats(url)
        }
    }

    private suspend fun runDownloadModel(manager: DownloadManager, model: DownloadDataModel, onProgress: () -> Unit) {
        // A new IO scope is created per call and passed to the manager for both resumed and new
        // downloads.
        val scope = CoroutineScope(Dispatchers.IO)

        // A model that is already pending is resumed rather than initialized again.
        if (manager.pendingDownloads.contains(model)) {
            manager.resumeDownload(model, scope, onProgress)
            return
        }

        //Initiate download data from model
        val dataContainer = manager.initializeDownload(model, scope)

        // This check keeps a repeated call from queueing the same container twice, posting the
        // event twice or reporting progress again.
        if (!manager.waitingDownloads.contains(dataContainer)) {
            manager.waitingDownloads.add(dataContainer)
            manager.addFinishedDownload(model)

            /**Calling download progress callback to report download in activity.*/
            EventBus.post(ResumableNameTask(manager, model, onProgress))

            //Update position of download in UI
            manager.progressListener.onProgress(model, manager.pendingDownloads.indexOf(model))
        }
    }

}
