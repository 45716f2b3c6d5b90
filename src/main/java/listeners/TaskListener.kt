package listeners

import app.browser.LoadingDialog
import app.core.bases.BaseActivity
import app.download.ui.EventBus
import app.ui.account.ProfileUpdateHelper
import app.ui.account.ProfileUpdateTask

/**
 * The success callback of a cloud task, picked by kind. Kind 4 follows a saved username: the
 * account screen is told on the main thread (ProfileUpdateTask's success form).
 */
class TaskListener(
    private val kind: Int,
    private val activity: BaseActivity,
    private val loadingDialog: LoadingDialog,
    private val helper: ProfileUpdateHelper,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (kind) {
            4 -> EventBus.post(ProfileUpdateTask(activity, loadingDialog, helper))
        }
    }
}
