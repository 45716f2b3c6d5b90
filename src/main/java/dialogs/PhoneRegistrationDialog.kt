package dialogs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import app.core.callbacks.AsyncTaskCoroutine
import app.core.callbacks.MultiBlockCoroutine
import app.core.callbacks.PhoneOtpClickListener

/**
 * Registration to the cloud by phone number: the first submit asks the server to text a
 * verification code to the number, the second checks the code typed in the password field
 * (PhoneOtpClickListener checks both first). The caller inflates the layout and binds the views;
 * onRegistered runs once the code is accepted, onCancelled when the user cancels the dialog.
 */
class PhoneRegistrationDialog(
    val activity: BaseActivity,
    @JvmField val onRegistered: () -> Unit,
    private val onCancelled: () -> Unit
) {
    private val dialogBuilder = DialogBuilder(activity)

    var phoneField: EditText? = null
        set(value) {
            field = value
            // The register button is re-checked as the number is typed.
            value?.doAfterTextChanged { registerButton?.isEnabled = !it.isNullOrEmpty() }
        }
    var passwordField: EditText? = null
    var phoneFieldContainer: View? = null
    var passwordFieldContainer: View? = null
    var registerButton: View? = null
    var registerButtonText: TextView? = null
    var resendTimerText: TextView? = null

    /** True once the server has been asked to send a code to the number in the phone field. */
    var codeSent = false

    /** The names PhoneOtpClickListener and the sign-in steps use for the fields and the stage. */
    val phoneInput: EditText? get() = phoneField
    val otpInput: EditText? get() = passwordField
    val isOtpStage: Boolean get() = codeSent

    init {
        dialogBuilder.getDialog()?.setOnCancelListener { onCancelled() }
    }

    fun getDialogBuilder(): DialogBuilder = dialogBuilder

    fun getBaseActivity(): BaseActivity = activity

    /** The register button: the number, then the code, checked and sent by PhoneOtpClickListener. */
    fun submitRegistration() {
        PhoneOtpClickListener(this, SUBMIT).onClick(registerButton ?: return)
    }

    /** Asks the server to text a code to the 10-digit number (MultiBlockCoroutine 0). */
    suspend fun sendUserOtp(phoneNumber: String) {
        MultiBlockCoroutine(this, "91$phoneNumber", 0).invoke(null)
    }

    /** Checks the code typed for the number (AsyncTaskCoroutine 1). */
    suspend fun verifyUserOtp(phoneNumber: String, otp: String) {
        AsyncTaskCoroutine(this, phoneNumber, otp).invoke(null)
    }

    private companion object {
        const val SUBMIT = 2
    }
}
