/*
 * Every action works on the shared ReleaseState and its baseActivity, and does nothing when that
 * activity is null. The download path first checks that a format row is selected and that a title
 * is known. Only then does it launch AsyncTaskCoroutine on the activity's lifecycle scope. It
 * passes a new handler with action 0, the close action, as the completion callback.
 */
package p6

import app.core.callbacks.AsyncTaskCoroutine

import androidx.lifecycle.lifecycleScope

import com.aio.video_downloader.R

import helpers.AppContextHolder

import toasts.ToastUtils

import app.ui.actions.ExternalOpenCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.ads.levelplay.DownloadStartListener

/**
 * Handles the buttons of a ReleaseState dialog. Action 0 closes it, 1 opens the video URL
 * externally, and any other value starts downloading the selected format.
 */
class VideoActionHandler(
    val parent: ReleaseState,
    val actionId: Int
) : () -> Unit {

    override fun invoke() {

        when (actionId) {
            0 -> {
                parent.close()
            }

            1 -> {
                val task = parent
                val videoUrl = task.videoInfo.videoUrl
                val activity = task.baseActivity
                // A null activity turns the click into a no-op.
                if (activity != null) {
                    AppContextHolder.openUrlExternally(videoUrl, activity, ExternalOpenCallback(task, activity))
                }
            }

            else -> {
                val task = parent
                val videoInfo = task.videoInfo
                val activity = task.baseActivity
                if (activity != null) {
                    val formatAdapter = task.videoFormatAdapter
                    val selectedIndex = formatAdapter.selectedPosition

                    // A selectedPosition below zero means no resolution row is chosen, so the user
                    // gets a 20 ms vibration and a toast instead of a download.
                    if (selectedIndex < 0) {
                        activity.vibrate(20)
                        ToastUtils.showToast(activity, (R.string.title_select_a_video_resolution))
                    } else {
                        // Downloads are refused while videoTitle is null or empty.
                        if (!videoInfo.videoTitle.isNullOrEmpty()) {
                            // selectedIndex indexes videoFormats directly, so the adapter's rows
                            // must follow that list's order.
                            val videoFormat = videoInfo.videoFormats[selectedIndex]
                            val onCompletedDownload = VideoActionHandler(task, 0)
                            val taskTitle = videoFormat.formatId

                            // The coroutine runs on Dispatchers.IO and is cancelled with the
                            // activity's lifecycle. onDownloadStarted is called right after
                            // launch, without waiting for the download task.
                            activity.lifecycleScope.launch(Dispatchers.IO) {
                                AsyncTaskCoroutine(task, videoFormat, activity, onCompletedDownload).invoke(this)
                            }

                            DownloadStartListener.onDownloadStarted(activity)
                        } else {
                            activity.vibrate(20)
                            ToastUtils.showToast(activity, (R.string.title_wait_till_server_return_video_title))
                        }
                    }
                }
            }
        }
    }
}
