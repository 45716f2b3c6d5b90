/*
 * Handles clicks on the phone-verification screen. Mode 0 selects the phone field and mode 1
 * selects the OTP field, each opening the keyboard. Any other mode submits: the phone field is
 * normalized to digits, and then either sendUserOtp or verifyUserOtp runs on Dispatchers.IO in the
 * activity's lifecycleScope, chosen by screen.isOtpStage. Invalid input resets the toolbar and
 * shows a toast instead of launching anything.
 */
package app.core.callbacks

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.aio.video_downloader.R
import app.activity.callbacks.ActivityHook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import toasts.ToastUtils
import app.tasks2.MediaUiUtils
import dialogs.PhoneRegistrationDialog as PhoneOtpScreen

class PhoneOtpClickListener(
    private val screen: PhoneOtpScreen,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            MODE_EDIT_PHONE -> {
                screen.phoneInput?.selectAll()
                MediaUiUtils.showKeyboard(screen.activity, screen.phoneInput)
            }
            MODE_EDIT_OTP -> {
                screen.otpInput?.selectAll()
                MediaUiUtils.showKeyboard(screen.activity, screen.otpInput)
            }
            else -> {
                // A null field or null text becomes an empty string. A missing input therefore
                // fails the length checks below instead of throwing.
                val rawPhone = screen.phoneInput?.text?.toString().orEmpty()
                val digitsOnly = rawPhone.filter { it.isDigit() }
                // Drop a leading "91" country code or a leading "0" to get the bare 10-digit number
                val phoneNumber = when {
                    // Example: "+91 98765 43210" filters to 919876543210, which has 12 digits and
                    // starts with 91, giving 9876543210. "098765 43210" becomes 09876543210, which
                    // has 11 digits and starts with 0, giving the same result. Any other length is
                    // kept as is.
                    digitsOnly.length == 12 && digitsOnly.startsWith("91") -> digitsOnly.substring(2)
                    digitsOnly.length == 11 && digitsOnly.startsWith("0") -> digitsOnly.substring(1)
                    else -> digitsOnly
                }

                if (!screen.isOtpStage) {
                    // --- Request new OTP ---
                    if (phoneNumber.length != 10) {
                        // The toolbar reset and the toast both happen before the return, and no
                        // coroutine is started.
                        screen.activity?.let { ActivityHook.resetToolbar(it) }
                        ToastUtils.showToast(screen.activity, R.string.title_enter_valid_phone_number)
                        return
                    }
                    // If activity is null, the safe calls skip the launch without any message.
                    // Because the job belongs to lifecycleScope, it is cancelled when that
                    // lifecycle is destroyed.
                    screen.activity?.lifecycleScope?.launch(Dispatchers.IO) { // background thread
                        screen.sendUserOtp(phoneNumber)
                    }
                } else {
                    // --- Verify OTP ---
                    val otp = screen.otpInput?.text?.toString().orEmpty()

                    // Only a minimum length is enforced here. A longer code or one containing
                    // non-digits still reaches verifyUserOtp.
                    if (otp.length < 6) {
                        screen.activity?.let { ActivityHook.resetToolbar(it) }
                        ToastUtils.showToast(screen.activity, R.string.title_enter_valid_otp_number)
                        return
                    }

                    screen.activity?.lifecycleScope?.launch(Dispatchers.IO) { // background thread
                        // Verification sends the phoneNumber normalized on this click, so the
                        // phone field's current contents travel with the code.
                        screen.verifyUserOtp(phoneNumber, otp)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Any mode other than these two, for example 2, takes the submit branch.
         */
        private const val MODE_EDIT_PHONE = 0
        private const val MODE_EDIT_OTP = 1
    }
}
