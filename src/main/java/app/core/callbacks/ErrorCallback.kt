package app.core.callbacks

import app.browser.LoadingDialog
import app.core.bases.BaseActivity
import app.download.ui.CoroutineRunner
import com.aio.video_downloader.R
import toasts.ToastUtils

/**
 * The failure end of a restore from the cloud (AsyncTaskCoroutine 0, kind 0): on the main thread
 * the waiting dialog closes and the user is told.
 */
class ErrorCallback(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val activity: BaseActivity,
    private val waitingDialog: LoadingDialog,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        CoroutineRunner.run {
            waitingDialog.tryDismiss()
            ToastUtils.showToast(activity, R.string.title_something_went_wrong)
        }
    }
}
