package profile

import app.browser.LoadingDialog
import app.ui.others.information.user_account.UserAccountDetailsActivity
import com.aio.video_downloader.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import toasts.ToastUtils

/**
 * The failure ends of a profile-picture change, run on the main thread: the loading dialog closes,
 * then a toast tells what failed. Variant 0 is processing the image, 1 the upload, and any other
 * the profile update. (app.ui.account.ImageUploadErrorLambda, in src/pending, is the same step.)
 */
class ProfileCoroutine(
    private val loadingDialog: LoadingDialog,
    private val activity: UserAccountDetailsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The dialog is dismissed before the toast, so the loading indicator does not stay up
        // over the failure message.
        loadingDialog.tryDismiss()
        val message = when (variant) {
            0 -> R.string.title_failed_to_process_image
            1 -> R.string.title_failed_to_upload_image
            else -> R.string.title_failed_to_update_profile_picture
        }
        ToastUtils.showToast(activity, message)
    }
}
