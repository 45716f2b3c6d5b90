package app.ui.useragent

import android.view.View
import android.widget.EditText
import kotlin.jvm.internal.FunctionReferenceImpl
import app.tasks2.MediaUiUtils

/**
 * Bound function reference that runs the click action selected by [actionId] on its receiver
 * (the user-agent dialogs and the advanced download settings screen).
 */
class SettingsClickHandler(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val actionId: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), () -> Any? {

    override fun invoke(): Any? {
        // actionId picks both the action and the receiver type. 0–2 expect UserAgentDialog, 3–16
        // AdvDownloadSettingsActivity, 17 and up CustomUserAgentDialog. A mismatched receiver
        // fails the cast.
        when (actionId) {
            0 -> {
                val dialog = receiver as UserAgentDialog
                dialog.customUserAgent =
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36"
                dialog.customAgentEditor.visibility = View.GONE
            }
            1 -> {
                val dialog = receiver as UserAgentDialog
                (dialog.lazyCustomAgentContainer.value as View).visibility = View.VISIBLE
                dialog.customAgentEditor.visibility = View.VISIBLE
            }
            2 -> {
                val dialog = receiver as UserAgentDialog
                val view: View? = dialog.customAgentEditor
                view?.focusable
                val text: EditText? = dialog.customAgentEditor
                text?.selectAll()
                MediaUiUtils.showKeyboard(dialog.activityRef.get(), dialog.customAgentEditor)
            }
            // Actions 3 and up (the advanced download settings screen and the custom user-agent
            // dialog) are not in this build yet; see README.
            else -> {}
        }
        return Unit
    }
}
