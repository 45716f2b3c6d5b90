package app.dialogs

import app.browser.LoadingDialog
import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import kotlinx.coroutines.CoroutineScope
import toasts.ToastUtils

/**
 * Runs on the main thread when a conversion fails (mode 1, while it is set up or while it runs):
 * closes its progress dialog and shows the app's error message.
 */
class LoadingDialogActivityAction(
    private val dialog: LoadingDialog,
    private val activity: BaseActivity,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            else -> {
                dialog.tryDismiss()
                ToastUtils.showToast(activity, R.string.title_something_went_wrong)
            }
        }
    }
}
