package app.core.callbacks

import android.view.View
import com.aio.video_downloader.R
import dialogs.PhoneRegistrationDialog as RequestHost
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import toasts.ToastUtils

/**
 * The registration dialog's steps around the request for a code (MultiBlockCoroutine 0), run on
 * the main thread. Kind 0, before the request: the dialog moves to the code step (code field and
 * resend note shown, the button verifies). Kind 1, when the request failed: back to the number
 * step, and the user is told.
 */
class RequestHostUpdate(
    private val host: RequestHost,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val activity = host.activity
        when (kind) {
            0 -> {
                host.codeSent = true
                host.passwordFieldContainer?.visibility = View.VISIBLE
                host.resendTimerText?.visibility = View.VISIBLE
                host.resendTimerText?.text = activity.getString(R.string.title_verification_code_sent)
                host.registerButtonText?.text = activity.getString(R.string.title_verify_code)
            }
            else -> {
                host.codeSent = false
                host.passwordFieldContainer?.visibility = View.GONE
                host.resendTimerText?.visibility = View.GONE
                host.registerButtonText?.text = activity.getString(R.string.title_send_verification_code)
                ToastUtils.showToast(activity, R.string.title_registration_failed)
            }
        }
    }
}
