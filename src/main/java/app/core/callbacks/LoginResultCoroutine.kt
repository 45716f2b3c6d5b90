package app.core.callbacks

import app.profile.store.SupabaseProfileSyncTask
import com.aio.video_downloader.R
import dialogs.PhoneRegistrationDialog as UserLoginHelper
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import toasts.ToastUtils

/**
 * The end of a code check (AsyncTaskCoroutine 1), run on the main thread. Kind 2, the code was
 * accepted: the dialog closes, the signed-in account is copied into the local profile
 * (SupabaseProfileSyncTask 1), the login row shows it, and the account's synced data is brought
 * back (AsyncTaskCoroutine 0). Kind 3, the code was refused: the user is told and may type it
 * again.
 */
class LoginResultCoroutine(
    private val loginHelper: UserLoginHelper,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val activity = loginHelper.getBaseActivity()
        when (kind) {
            2 -> {
                loginHelper.getDialogBuilder().close()
                withContext(Dispatchers.IO) { SupabaseProfileSyncTask({ Unit }, null, 1).invoke(null) }
                loginHelper.onRegistered()
                AsyncTaskCoroutine(activity, loginHelper, loginHelper.onRegistered, 0).invoke(scope)
            }
            else -> {
                activity.vibrate(50)
                ToastUtils.showToast(activity, R.string.title_registration_failed)
            }
        }
    }
}
