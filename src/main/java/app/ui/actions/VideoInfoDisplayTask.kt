package app.ui.actions

import app.core.bases.BaseActivity
import app.core.engines.video_parser.parsers.VideoInfo
import com.aio.video_downloader.R
import p6.ReleaseState
import p6.VideoUrlInterceptor
import toasts.ToastUtils

/**
 * Shows the result of a link analysis (kind 2), on the main thread: closes the "analyzing" dialog,
 * then opens the found-video dialog with the formats, or tells the user no video was found. A
 * result that arrives after the user stopped the analysis only closes the dialog.
 */
class VideoInfoDisplayTask(
    val interceptor: VideoUrlInterceptor,
    val videoInfo: VideoInfo,
    val url: String,
    val activity: BaseActivity,
    val kind: Int
) {
    suspend fun run() {
        // Without a loading dialog the result is ignored entirely.
        val loadingDialog = interceptor.loadingDialog ?: return
        loadingDialog.close()
        // Cleared on every path below, so the next link can be analysed.
        interceptor.isIntercepting = false
        if (!interceptor.isRunning) return
        interceptor.isRunning = false

        if (videoInfo.videoFormats.isEmpty()) {
            ToastUtils.showToast(activity, R.string.title_no_video_found_try_later)
        } else {
            // A link analysed without the user asking came from the browser's video grabber.
            val dialog = ReleaseState(activity, videoInfo, !interceptor.userTriggered).dialogBuilder
            if (!dialog.isShowing()) {
                dialog.show()
            }
        }
    }
}
