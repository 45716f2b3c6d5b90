/*
 * Builds the dialog for picking the user agent used for downloads from two fixed presets or typed
 * text. The init block wires every button of the layout to a click handler, each tied to one
 * method name and one action number. `show()` checks the radio that matches the stored agent and
 * then displays the dialog. The radio and container lookups are lazy, so `findViewById` runs only
 * on their first use.
 */
package downloaduseragent

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import app.core.engines.settings.AIOSettings
import app.ui.useragent.SettingsClickHandler
import com.aio.video_downloader.R
import java.lang.ref.WeakReference
import listeners.ClickListenerAdapter

/**
 * The user agent sent with downloads: mobile, desktop or custom (typed in the editor). Its buttons
 * run SettingsClickHandler actions 17-22; applying sets settings.downloadHttpUserAgent and hands
 * the settings to [closeCallback].
 */
class CustomUserAgentDialog(activity: BaseActivity?, val settings: AIOSettings) {
    /** Stays null until a preset agent is chosen. */
    var customUserAgent: String? = null
    val activityRef = WeakReference(activity)
    /**
     * Defaults to a callback that does nothing and returns Unit, so the dialog still works when
     * the caller never sets one.
     */
    var closeCallback: (Any?) -> Any? = { Unit }

    /**
     * The layout is set while the builder is created, so the lookups below and in init can find
     * their views.
     */
    val dialog = DialogBuilder(activity).apply { setLayout(R.layout.dialog_http_user_agent_1) }
    val lazyMobileRadio = lazy { dialog.getView().findViewById<RadioButton>(R.id.btn_mobile_user_agent) }
    val lazyDesktopRadio = lazy { dialog.getView().findViewById<RadioButton>(R.id.btn_desktop_user_agent) }
    val lazyCustomAgentRadio = lazy { dialog.getView().findViewById<RadioButton>(R.id.btn_custom_user_agent) }
    val lazyCustomAgentContainer = lazy { dialog.getView().findViewById<View>(R.id.edit_user_agent_container) }
    val customAgentEditor: EditText get() = dialog.getView().findViewById(R.id.edit_user_agent)

    init {
        with(dialog.getDialogView()) {
            // Each entry nests two pairs: the view id and the method name form the key, and the
            // action number is the value. For example, the positive button becomes ((id,
            // "applyUserAgent"), 18).
            mapOf(
                R.id.button_dialog_negative_container to "close" to 17,
                R.id.btn_dialog_positive_container to "applyUserAgent" to 18,
                R.id.btn_mobile_user_agent to "selectMobileUserAgent" to 19,
                R.id.btn_desktop_user_agent to "selectDesktopUserAgent" to 20,
                R.id.btn_custom_user_agent to "selectCustomUserAgent" to 21,
                R.id.edit_user_agent_container to "focusInputField" to 22
            ).forEach { (idAndName, action) ->
                val (id, name) = idAndName
                findViewById<View>(id).setOnClickListener(ClickListenerAdapter(
                    SettingsClickHandler(0, this@CustomUserAgentDialog, CustomUserAgentDialog::class.java, name, "$name()V", 0, action), 2))
            }
        }
    }

    /**
     * Checks the radio of the stored agent (a preset by exact match, else custom with the stored
     * text in the editor), then shows the dialog.
     */
    fun show() {
        // A `when` on a String compares by equality. A stored agent that differs from a preset by
        // even one character goes to the custom branch and shows up as editable text.
        when (settings.downloadHttpUserAgent) {
            MOBILE -> lazyMobileRadio.value.isChecked = true
            DESKTOP -> lazyDesktopRadio.value.isChecked = true
            else -> {
                lazyCustomAgentRadio.value.isChecked = true
                // Only the custom branch reveals the editor and its container. The preset branches
                // leave them as the layout defines them.
                lazyCustomAgentContainer.value.visibility = View.VISIBLE
                customAgentEditor.visibility = View.VISIBLE
                customAgentEditor.setText(settings.downloadHttpUserAgent)
            }
        }
        dialog.show()
    }

    /**
     * The two presets that the stored setting is matched against in `show()`.
     */
    private companion object {
        const val MOBILE = "Mozilla/5.0 (Linux; Android 12; Pixel 6 Pro) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.61 Mobile Safari/537.36"
        const val DESKTOP = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36"
    }
}
