package app.core.callbacks

import app.browser.LoadingDialog
import app.core.bases.BaseActivity
import app.download.ui.CoroutineRunner
import com.aio.video_downloader.R
import dialogs.PhoneRegistrationDialog as UserLoginHelper
import toasts.ToastUtils

/**
 * The success end of a restore from the cloud (AsyncTaskCoroutine 0, kind 0): on the main thread
 * the waiting dialog closes, the user is told, and the screen that asked is refreshed.
 */
class ResultCallback(
    private val activity: BaseActivity,
    private val waitingDialog: LoadingDialog,
    @Suppress("UNUSED_PARAMETER") loginHelper: UserLoginHelper,
    private val syncListener: (() -> Unit)?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        CoroutineRunner.run {
            waitingDialog.tryDismiss()
            ToastUtils.showToast(activity, R.string.title_cloud_data_restored)
            syncListener?.invoke()
        }
    }
}
