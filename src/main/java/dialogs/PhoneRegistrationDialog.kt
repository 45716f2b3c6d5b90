package dialogs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.browser.DialogBuilder
import app.cloud.CloudSyncManager
import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import io.github.jan.supabase.auth.OtpType
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.OTP
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registration to the cloud by phone number: the first submit asks the server to text a
 * verification code to the number, the second checks the code typed in the password field.
 * The caller inflates the layout and binds the views; onRegistered runs once the code is
 * accepted, onCancelled when the user cancels the dialog.
 */
class PhoneRegistrationDialog(
    val activity: BaseActivity,
    private val onRegistered: () -> Unit,
    private val onCancelled: () -> Unit
) {
    private val dialogBuilder = DialogBuilder(activity)

    var phoneField: EditText? = null
    var passwordField: EditText? = null
    var phoneFieldContainer: View? = null
    var passwordFieldContainer: View? = null
    var registerButton: View? = null
    var registerButtonText: TextView? = null
    var resendTimerText: TextView? = null

    /** True once the server has sent a code to the number in the phone field. */
    private var codeSent = false

    init {
        dialogBuilder.getDialog()?.setOnCancelListener { onCancelled() }
    }

    fun getDialogBuilder(): DialogBuilder = dialogBuilder

    fun submitRegistration() {
        val phone = phoneField?.text?.toString()?.trim().orEmpty()
        if (phone.isEmpty()) return
        registerButton?.isEnabled = false
        activity.lifecycleScope.launch {
            try {
                val auth = CloudSyncManager.getSupabaseClient().auth
                if (!codeSent) {
                    withContext(Dispatchers.IO) { auth.signInWith(OTP) { this.phone = phone } }
                    codeSent = true
                    // The code step: the code field and the resend note appear under the number.
                    passwordFieldContainer?.visibility = View.VISIBLE
                    resendTimerText?.visibility = View.VISIBLE
                    resendTimerText?.text = activity.getString(R.string.title_verification_code_sent)
                    registerButtonText?.text = activity.getString(R.string.title_verify_code)
                } else {
                    val code = passwordField?.text?.toString()?.trim().orEmpty()
                    withContext(Dispatchers.IO) { auth.verifyPhoneOtp(OtpType.Phone.SMS, phone, code) }
                    dialogBuilder.close()
                    onRegistered()
                }
            } catch (e: Exception) {
                Toast.makeText(activity, R.string.title_registration_failed, Toast.LENGTH_SHORT).show()
            } finally {
                registerButton?.isEnabled = true
            }
        }
    }
}
