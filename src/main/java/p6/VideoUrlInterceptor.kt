/*
 * Turns a page URL into a VideoInfo with a list of formats and passes it on for display.
 * startInterception checks the URL, shows a LoadingDialog and runs UrlInterceptionTask in the
 * background. analyzeVideoUrl builds the formats, either from the stream extractor for YouTube
 * links or by running yt-dlp with -F for other links. It then hands the result to AsyncTaskLambda
 * on the main context. handleDownloadRequest is a separate path that opens a link in the current
 * browser tab or runs fallbackAction.
 */
package p6

import app.factory.WorkActionDispatcher
import app.core.callbacks.StreamInfoFetchTask

import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.video_parser.parsers.VideoFormat
import app.core.engines.video_parser.parsers.VideoInfo
import app.core.engines.video_parser.parsers.YoutubeUrls
import app.core.engines.video_parser.parsers.YtdlpFormatParser
import app.ui.main.MotherActivity

import app.browser.LoadingDialog

import app.profile.store.UrlInterceptionTask

import continuation.ExtractionCallback

import com.aio.video_downloader.R

import app.dialog.DialogStopAction

import helpers.AppContextHolder

import app.storage.writeTo

import gm.DocumentFileUtils

import toasts.ToastUtils

import app.ui.actions.AsyncTaskLambda

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import commands.YtdlpCommandBuilder
import processes.ProcessRegistry

import vk.ExecutionTimer

import xk.TextFormatter
import format.ByteFormatter
import utils.UrlUtils

import java.io.File
import java.lang.ref.WeakReference

import app.download.ui.ActivityJobRegistry
import app.download.ui.LogHelper

import app.util2.StringUtils

/**
 * Resolves a URL into a VideoInfo with its downloadable formats and passes it to
 * AsyncTaskLambda. The activity is held only weakly, so a slow analysis does not keep a
 * closed activity alive.
 */
class VideoUrlInterceptor(
    activity: BaseActivity?,
    val videoInfo: VideoInfo? = null,
    val fallbackAction: WorkActionDispatcher? = null,
    val interceptEnabled: Boolean = false
) {
    private val logger = LogHelper(VideoUrlInterceptor::class.java)
    /**
     * getActivity returns null once the activity is collected, so every caller must handle null.
     */
    private val activityRef = WeakReference(activity)
    /**
     * Holds the value from the last startInterception call, and retry reuses it.
     */
    var userTriggered = true

    /**
     * These fields are volatile so a write on one thread is seen by the others.
     */
    @Volatile
    var isIntercepting = false
    @Volatile
    var isRunning = false
    /**
     * Replaced on every startInterception call that passes URL validation, even while an analysis
     * is already running.
     */
    @Volatile
    var loadingDialog: LoadingDialog? = null

    fun getActivity(): BaseActivity? = activityRef.get()

    /** Set once an analysis that found no video was run again: a link gets one retry. */
    private var retried = false

    val canRetry: Boolean
        get() = !retried

    /** Analyses the link once more, as the user's own start of it did. */
    fun retry(url: String) {
        // The flag is set before restarting, so a failure on the second run sees canRetry as
        // false.
        retried = true
        startInterception(url, userTriggered)
    }

    suspend fun analyzeVideoUrl(videoUrl: String) {
        // If the activity has already been collected, the method returns without producing a
        // result.
        val activity = getActivity() ?: return

        // YouTube links are first resolved through the stream extractor on the IO dispatcher
        val streamInfo = if (YoutubeUrls.isYoutubeUrl(videoUrl)) {
            val cleanedUrl = YoutubeUrls.cleanYoutubeUrl(videoUrl)
            val extractionCallback = ExtractionCallback(6)
            // The fetch may yield null, which later makes the YouTube branch fall back to
            // placeholder formats.
            withContext(Dispatchers.IO) {
                StreamInfoFetchTask(cleanedUrl, extractionCallback, 9).run()
            }
        } else null

        // Each field prefers the extractor's value and falls back to the VideoInfo passed in.
        // Cookie and referer come only from that input, and every field is null when both sources
        // are missing.
        val videoCookie = videoInfo?.videoCookie
        val videoTitle = streamInfo?.name ?: videoInfo?.videoTitle
        val streamDescription = streamInfo?.description
        val videoDescription = if (streamDescription != null) streamDescription.content else videoInfo?.videoDescription
        val videoThumbnailUrl = streamInfo?.thumbnails?.firstOrNull()?.url ?: videoInfo?.videoThumbnailUrl
        val videoUrlReferer = videoInfo?.videoUrlReferer
        // Stream duration is given in seconds
        val streamDuration = streamInfo?.let { if (it.duration > 0L) it.duration * 1000 else null }
        // Without an input VideoInfo, thumbnails are not fetched through the referer.
        val thumbnailByReferer = videoInfo?.videoThumbnailByReferer ?: false

        var videoFormats: ArrayList<VideoFormat>
        if (YoutubeUrls.isYoutubeUrl(videoUrl)) {
            if (streamInfo == null) {
                videoFormats = ArrayList(buildDefaultYoutubeFormats())
            } else {
                val youtubeFormats = ArrayList<VideoFormat>()

                // Only the audio stream with the highest average bitrate becomes an "Audio" row.
                val bestAudioStream = streamInfo.audioStreams.maxByOrNull { it.averageBitrate }
                if (bestAudioStream != null) {
                    // A content length that is null, zero or negative is shown as the localized
                    // unknown label instead of a byte size.
                    val contentLength = bestAudioStream.itagItem?.contentLength
                    // Every row built here uses the app's package name as its formatId, not a
                    // stream identifier.
                    val packageName = AppContextHolder.getAppInstance().packageName
                    val fileSize = if (contentLength != null && contentLength > 0L) {
                        ByteFormatter.format(contentLength)
                    } else {
                        StringUtils.getAppString(R.string.title_unknown)
                    }
                    youtubeFormats.add(
                        VideoFormat(
                            formatId = packageName,
                            formatResolution = "Audio",
                            formatFileSize = fileSize
                        )
                    )
                }

                // One entry per height, keeping the stream with the highest bitrate
                streamInfo.videoStreams
                    .filter { it.bitrate > 0 }
                    .groupBy { it.height }
                    .forEach { (_, streamsOfHeight) ->
                        val bestVideoStream = streamsOfHeight.maxByOrNull { it.bitrate }
                        if (bestVideoStream != null) {
                            val contentLength = bestVideoStream.itagItem?.contentLength
                            val packageName = AppContextHolder.getAppInstance().packageName
                            // The label is the height plus "p": streams at 720 with bitrates 800k
                            // and 1200k give one "720p" row, taken from the 1200k stream. Streams
                            // with a bitrate of zero or less were dropped before grouping.
                            val resolution = "${bestVideoStream.height}p"
                            val fileSize = if (contentLength != null && contentLength > 0L) {
                                ByteFormatter.format(contentLength)
                            } else {
                                StringUtils.getAppString(R.string.title_unknown)
                            }
                            youtubeFormats.add(
                                VideoFormat(
                                    formatId = packageName,
                                    formatResolution = resolution,
                                    formatFileSize = fileSize
                                )
                            )
                        }
                    }

                // Video rows follow the audio row, in the order each height first appears in
                // videoStreams. If there is no audio stream and no video stream with a positive
                // bitrate, the list falls back to placeholders.
                videoFormats = ArrayList(youtubeFormats)
                if (videoFormats.isEmpty()) {
                    videoFormats = ArrayList(buildDefaultYoutubeFormats())
                }
            }
        } else {
            // Any exception while preparing or running the yt-dlp request is caught and yields an
            // empty format list.
            val fetchedFormats: List<VideoFormat> = try {
                AppContextHolder.readStoredString(AppContextHolder.getAppInstance(), "dlpVersion")
                val targetUrl = if (YoutubeUrls.isYoutubeUrl(videoUrl)) {
                    YoutubeUrls.cleanYoutubeUrl(videoUrl)
                } else {
                    videoUrl
                }
                val startTime = System.currentTimeMillis()
                val cookieFolder = DocumentFileUtils.getFilePath(
                    AppContextHolder.getDataFolder(),
                    AppContextHolder.getAppInstance()
                )
                // A unique file name keeps separate analyses from sharing one cookie file.
                val cookieFile = File(cookieFolder, AppContextHolder.generateUniqueId() + ".txt")
                if (!videoCookie.isNullOrEmpty()) {
                    val cookieText = TextFormatter.formatCookiesForFile(videoCookie)
                    writeTo(cookieFile.name, cookieText)
                }

                val request = YtdlpCommandBuilder(targetUrl)
                // -F lists formats without downloading, and --playlist-items 1 limits playlist
                // URLs to their first entry.
                request.addFlag("-F")
                request.addFlag("--no-cache-dir")
                request.addFlag("--skip-download")
                request.addOption("--user-agent", AIOApp.aioSettings.downloadHttpUserAgent)
                // --cookies is added only when the cookie file exists and is writable.
                if (cookieFile.exists() && cookieFile.canWrite()) {
                    request.addOption("--cookies", cookieFile.absolutePath)
                }
                request.addOption("--playlist-items", "1")

                // The finally block deletes the cookie file whether the process and parsing
                // succeed or throw.
                val parsedFormats = try {
                    YtdlpFormatParser.parseFormats(
                        ProcessRegistry.execute(request, null, null).output
                    )
                } finally {
                    if (cookieFile.exists()) {
                        cookieFile.delete()
                    }
                }
                ExecutionTimer.logDuration("", System.currentTimeMillis() - startTime)
                parsedFormats
            } catch (error: Exception) {
                emptyList()
            }
            videoFormats = ArrayList(fetchedFormats)
        }

        // Duration falls back in order: extractor milliseconds, then the input's duration, then 0.
        // A 95-second stream gives 95000.
        val videoDuration = streamDuration ?: videoInfo?.videoDuration ?: 0L
        val resolvedInfo = VideoInfo(
            videoTitle = videoTitle,
            videoThumbnailUrl = videoThumbnailUrl,
            videoThumbnailByReferer = thumbnailByReferer,
            videoDescription = videoDescription,
            videoUrlReferer = videoUrlReferer,
            videoUrl = videoUrl,
            videoFormats = videoFormats,
            totalFormatsFound = videoFormats.size,
            videoCookie = videoCookie,
            videoDuration = videoDuration
        )

        // The result is shown on the main context: the format dialog, or a retry.
        ActivityJobRegistry.withMainContext {
            AsyncTaskLambda(2, this@VideoUrlInterceptor, resolvedInfo, videoUrl, activity).invokeSuspend(Unit)
        }
    }

    // Placeholder resolutions with unknown sizes, used when no stream details are available
    private fun buildDefaultYoutubeFormats(): List<VideoFormat> {
        // Nine placeholder rows, from Audio down to 144p, all showing an unknown size.
        val resolutions = arrayListOf("Audio", "2160p", "1440p", "1080p", "720p", "480p", "360p", "240p", "144p")
        return resolutions.map { resolution ->
            val packageName = AppContextHolder.getAppInstance().packageName
            val fileSize = StringUtils.getAppString(R.string.title_unknown)
            VideoFormat(
                formatId = packageName,
                formatResolution = resolution,
                formatFileSize = fileSize
            )
        }
    }

    fun startInterception(url: String?, userTriggered: Boolean) {
        // userTriggered is stored even when the URL is rejected on the next lines.
        this.userTriggered = userTriggered

        if (url == null || !UrlUtils.isValidUrl(url)) {
            return
        }

        val activity = getActivity()
        val loadingMsg = StringUtils.getAppString(R.string.title_analyzing_url_please_wait)

        // A live activity is required here: the !! throws if the weak reference has been cleared.
        loadingDialog = LoadingDialog(
            context = activity!!,
            message = loadingMsg,
            callback = DialogStopAction(this, 3)
        )

        val dialog = loadingDialog
        if (dialog != null) {
            // A second call during an analysis returns here; its new dialog has already replaced
            // the field but is never shown.
            if (isIntercepting) return
            dialog.show()
            isIntercepting = true

            // The task receives the dialog shown above, so it can dismiss that same instance.
            ActivityJobRegistry.executeInBackground(codeBlock = {
                UrlInterceptionTask(url, this@VideoUrlInterceptor, dialog, 3).run()
            })
        }
    }

    /**
     * A MotherActivity opens the URL in its current tab, and any other activity runs
     * fallbackAction. If anything throws, the URL is opened externally, with fallbackAction as the
     * callback.
     */
    fun handleDownloadRequest(url: String) {
        getActivity()?.let { activity ->
            try {
                if (activity is MotherActivity) {
                    val currentTab = activity.browserFragment?.getBrowserController()?.currentWebView

                    // With no current tab, nothing happens and no message is shown.
                    if (currentTab != null) {
                        // An empty or invalid URL gets a 50 ms vibration and an invalid-URL toast
                        // instead of navigation.
                        if (url.length > 0 && UrlUtils.isValidUrl(url)) {
                            activity.navigator?.openUrl(url, currentTab)
                            activity.openInBrowser()
                        } else {
                            getActivity()?.vibrate(50)
                            ToastUtils.showToast(getActivity(), (R.string.title_invalid_url))
                        }
                    }
                } else {
                    fallbackAction?.invoke()
                }
            } catch (error: Exception) {
                error.message
                AppContextHolder.openUrlExternally(url, getActivity()) {
                    fallbackAction?.invoke()
                }
            }
        }
    }
}
