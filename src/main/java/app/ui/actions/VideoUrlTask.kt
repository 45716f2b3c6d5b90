/*
 * Fills a browser tab's video info line from a background task. It posts a loader event, then
 * either reuses cached info or looks up the file's size and resolution and posts the matching
 * event. A failure posts an error event instead. dispatchUiUpdate writes an unknown-resolution
 * label and caches it, so a later execute takes the cached branch.
 */
package app.ui.actions

import android.widget.TextView
import app.download.ui.BackgroundTask
import app.download.ui.EventBus
import app.download.ui.TaskCallback
import app.loader.LoaderTask
import app.player.listeners.MultiTask
import app.tasks2.MediaUiUtils
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import app.util2.StringUtils
import com.aio.video_downloader.R
import streams.UrlResolver

class VideoUrlTask(
    private val videoUrlInfo: VideoUrlInfo, private val tabHolder: UrlCopyHolder, private val activity: MotherActivity
) : BackgroundTask, TaskCallback {

    /**
     * Takes the same fields in swapped order; execute's no-resolution branch builds its follow-up
     * task through it.
     */
    constructor(tabHolder: UrlCopyHolder, videoUrlInfo: VideoUrlInfo, activity: MotherActivity) : this(videoUrlInfo, tabHolder, activity)

    override fun execute() {
        EventBus.post(LoaderTask(tabHolder, 18))

        // Non-empty cached text skips both network lookups.
        if (videoUrlInfo.infoCached.isNotEmpty()) {
            EventBus.post(MultiTask(10, tabHolder, videoUrlInfo))
            return
        }

        try {
            val fileSize: Long = UrlResolver.fetchFileSize(videoUrlInfo.fileUrl)
            val pair = UrlResolver.fetchResolution(videoUrlInfo.fileUrl)
            if (pair != null) {
                // The resolution is the pair's second value. A value that is not a Number makes
                // the cast throw, and the catch posts the error event.
                EventBus.post(BookmarkOptionsDialog(tabHolder, videoUrlInfo, (pair.second as Number).toInt(), fileSize, activity))
            } else {
                EventBus.post(VideoUrlTask(tabHolder, videoUrlInfo, activity))
            }
            // Reached only when neither lookup nor the cast threw. It copies whatever the info
            // view shows at this moment.
            tabHolder.infoText = tabHolder.infoView.text.toString()
        } catch (e: Exception) {
            EventBus.post(MultiTask(11, tabHolder, activity))
        }
    }

    override fun dispatchUiUpdate() {
        val textView: TextView = tabHolder.infoView
        MediaUiUtils.stopAnimation(textView)

        // The apply block resets videoUrlInfo to one non-M3U8 resolution labelled unknown, and
        // puts that label in the one-slot argument array for the format string.
        val os = arrayOfNulls<Any>(1).apply {
            videoUrlInfo.totalResolutions = 1
            videoUrlInfo.fileResolution = StringUtils.getAppString(R.string.title_unknown)
            videoUrlInfo.isM3U8 = false
            this[0] = videoUrlInfo.fileResolution
        }

        val string = activity.getString(R.string.title_video_type_mp4_resolution, *os)
        textView.text = string
        videoUrlInfo.infoCached = string
    }
}
