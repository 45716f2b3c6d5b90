package loaders

import android.graphics.BitmapFactory
import android.net.Uri
import java.io.FileNotFoundException
import app.browser.LoadingDialog
import app.ui.others.information.user_account.UserAccountDetailsActivity
import com.aio.video_downloader.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import toasts.ToastUtils

/**
 * Steps of the profile-picture change on the account screen, picked by kind. Kind 14 decodes the
 * picked image (first: the screen, second: the image's Uri) and returns the bitmap, or null when
 * the Uri can't be opened. Kind 13 runs after the upload (first: the loading dialog, third: the
 * screen): the dialog closes, the user is told, and the screen shows the new details.
 */
class ContextCoroutine(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            14 -> {
                val activity = first as UserAccountDetailsActivity
                val uri = second as Uri
                return try {
                    activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                } catch (e: FileNotFoundException) {
                    null
                }
            }
            13 -> {
                val loadingDialog = first as LoadingDialog
                val detailsActivity = third as UserAccountDetailsActivity
                loadingDialog.tryDismiss()
                ToastUtils.showToast(detailsActivity, R.string.title_profile_picture_updated)
                detailsActivity.refreshAccountDetails()
            }
        }
        return Unit
    }
}
