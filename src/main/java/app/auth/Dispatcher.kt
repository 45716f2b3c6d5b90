package app.auth

import android.os.Build
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.core.bases.BaseActivity
import com.aio.video_downloader.R

/**
 * Asks the user to confirm who they are with the device's biometric or screen lock, and hands the
 * outcome to the callback: true once authenticated, false when the prompt ends without it.
 */
object Dispatcher {

    @JvmStatic
    fun dispatch(activity: BaseActivity, callback: (Any?) -> Any?) {
        val prompt = BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    callback(true)
                }

                // A single failed attempt keeps the prompt open; only an error ends it.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    callback(false)
                }
            }
        )
        val builder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.title_unlock_private_files))
        // The screen lock may stand in for a biometric only from API 30; before that the prompt
        // needs its own cancel button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builder.setAllowedAuthenticators(Authenticators.BIOMETRIC_STRONG or Authenticators.DEVICE_CREDENTIAL)
        } else {
            builder.setAllowedAuthenticators(Authenticators.BIOMETRIC_STRONG)
            builder.setNegativeButtonText(activity.getString(R.string.title_cancel))
        }
        prompt.authenticate(builder.build())
    }
}
