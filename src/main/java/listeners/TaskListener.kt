package listeners

import app.browser.LoadingDialog
import app.core.bases.BaseActivity
import app.download.ui.EventBus
import app.download.ui.TaskCallback
import app.ui.account.ProfileUpdateHelper
import app.ui.account.ProfileUpdateTask
import com.aio.video_downloader.R
import toasts.ToastUtils

/**
 * The success callback of a task, picked by kind. Kind 4 follows a saved username: the account
 * screen is told on the main thread (ProfileUpdateTask's success form). Kind 3 runs on the main
 * thread once the format chosen in the found-video dialog is queued (AsyncTaskCoroutine 10): the
 * user is told, and the dialog's close action runs.
 */
class TaskListener(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : (Any?) -> Unit, TaskCallback {

    override fun invoke(result: Any?) {
        when (kind) {
            4 -> EventBus.post(ProfileUpdateTask(first as BaseActivity, second as LoadingDialog, third as ProfileUpdateHelper))
        }
    }

    override fun run() {
        when (kind) {
            3 -> {
                ToastUtils.showToast(second as BaseActivity, R.string.title_download_added_successfully)
                (third as () -> Unit).invoke()
            }
        }
    }
}
