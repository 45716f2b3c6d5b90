package app.ui.actions

import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import toasts.ToastUtils

/**
 * Posted on the main thread when a download started from a prompt or the format dialog (the
 * [task]) does not fit in the free space of the device: the user is told, and nothing is queued.
 */
class ErrorNotifier(private val activity: BaseActivity, @Suppress("UNUSED_PARAMETER") task: Any?) : Runnable {
    override fun run() {
        ToastUtils.showToast(activity, R.string.title_not_enough_space_for_download)
    }
}
