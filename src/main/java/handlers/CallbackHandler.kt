package handlers

import app.browser.LoadingDialog
import app.core.bases.BaseActivity
import app.download.ui.EventBus
import app.ui.account.ProfileUpdateHelper
import app.ui.account.ProfileUpdateTask

/**
 * The failure callback of a cloud task, picked by kind. Kind 4 follows a username that could not
 * be saved: the account screen is told on the main thread (ProfileUpdateTask's failure form).
 */
class CallbackHandler(
    private val kind: Int,
    private val helper: ProfileUpdateHelper,
    private val activity: BaseActivity,
    private val loadingDialog: LoadingDialog,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            4 -> EventBus.post(ProfileUpdateTask(null, helper, activity, loadingDialog))
        }
    }
}
