package browser

import android.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.ui.actions.ConvertJob
import app.ui.actions.HistoryItemHolder
import app.ui.actions.VideoInfoCallback
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import com.aio.video_downloader.R
import kotlinx.coroutines.launch
import toasts.ToastUtils
import webengine.VideoItemHolder

/**
 * The resolution picker for a video of a supported site that offers more than one resolution,
 * posted on the EventBus from the detected-videos popup. On the main thread it closes the popup,
 * reads the video's resolutions and lets the user pick one; the pick opens the download prompt
 * (ConvertJob) in that format.
 */
class DownloadTask2(
    private val itemHolder: VideoItemHolder,
    private val videoInfo: VideoUrlInfo,
    private val title: String?,
    private val pageUrl: String?,
    private val cookieString: String?,
) : Runnable {

    /**
     * The form the popup uses, which still carries the compiler's default-argument mask. Every
     * argument is given, so the mask is ignored.
     */
    constructor(
        itemHolder: VideoItemHolder, videoInfo: VideoUrlInfo, title: String?, pageUrl: String?,
        cookieString: String?, @Suppress("UNUSED_PARAMETER") mask: Int,
    ) : this(itemHolder, videoInfo, title, pageUrl, cookieString)

    override fun run() {
        val activity = itemHolder.motherActivity ?: return
        itemHolder.videoListPopup.dismissPopup()
        activity.lifecycleScope.launch {
            HistoryItemHolder().parseVideo(videoInfo.fileUrl, object : VideoInfoCallback {
                override fun onSuccess(formats: List<Any?>, duration: Long) {
                    val choices = formats.map { it.toString() }
                    // Nothing to pick from: the resolution the popup listed is offered alone.
                    if (choices.isEmpty()) {
                        openPrompt(videoInfo.fileResolution, duration)
                        return
                    }
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.title_opt_download_other_resolution)
                        .setItems(choices.toTypedArray()) { dialog, which ->
                            dialog.dismiss()
                            openPrompt(choices[which], duration)
                        }
                        .show()
                }

                override fun onError(error: String) {
                    activity.vibrate(50)
                    ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                }
            })
        }
    }

    /** Opens the download prompt for the video in [resolution]. */
    private fun openPrompt(resolution: String, duration: Long) {
        val activity = itemHolder.motherActivity ?: return
        // An empty download folder is passed on as null.
        val customFolder = itemHolder.downloadFolder.ifEmpty { null }
        ConvertJob(
            activity, resolution, videoInfo.fileUrl, pageUrl, cookieString, title, pageUrl,
            false, customFolder, true, if (duration > 0) duration else videoInfo.fileDuration
        ).show()
    }
}
