package app.ui.useragent

import android.view.View
import android.widget.EditText
import app.core.engines.settings.AIOSettings
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity
import com.aio.video_downloader.R
import app.browser.DialogBuilder
import c.BrowserActionFunction
import java.lang.ref.WeakReference
import listeners.ClickListenerAdapter
import settings.BrowserSettingsCallbacks

/**
 * Views are created lazily by UserAgentViewLoader, one index per view (0 dialog through 5 editor).
 * The activity is held weakly so an open dialog does not keep a finished activity alive.
 */
class UserAgentDialog(
    activity: AdvBrowserSettingsActivity?,
    aioSetting: AIOSettings
) {
    /**
     * Stays null until a preset agent is chosen.
     */
    var customUserAgent: String? = null
    val settings: AIOSettings = aioSetting
    val activityRef = WeakReference(activity)
    var closeCallback: (Any?) -> Any? = BrowserSettingsCallbacks(9)

    val lazyDialog = lazy(UserAgentViewLoader(this, 0))
    val lazyPositiveButton = lazy(UserAgentViewLoader(this, 1))
    val lazyMobileButton = lazy(UserAgentViewLoader(this, 2))
    val lazyDesktopButton = lazy(UserAgentViewLoader(this, 3))
    val lazyCustomAgentRadio = lazy(UserAgentViewLoader(this, 4))
    val lazyCustomAgentEditor = lazy(UserAgentViewLoader(this, 5))

    val customAgentEditor: EditText
        get() = lazyCustomAgentEditor.value as EditText

    val dialog: DialogBuilder
        get() = lazyDialog.value as DialogBuilder

    /**
     * Reading dialog here forces lazyDialog, so its view exists before the click handlers are
     * attached.
     */
    init {
        with(dialog.dialogView) {
            // Every id must exist in dialogView, or setOnClickListener fails. The last three
            // entries use SettingsClickHandler actions 0–2 (desktop agent, custom agent, focus
            // editor).
            mapOf(
                R.id.button_dialog_negative_container to BrowserActionFunction(0, this@UserAgentDialog, UserAgentDialog::class.java, "close", "close()V", 0, 27),
                R.id.btn_dialog_positive_container to BrowserActionFunction(0, this@UserAgentDialog, UserAgentDialog::class.java, "applyUserAgent", "applyUserAgent()V", 0, 28),
                R.id.btn_mobile_user_agent to BrowserActionFunction(0, this@UserAgentDialog, UserAgentDialog::class.java, "selectMobileUserAgent", "selectMobileUserAgent()V", 0, 29),
                R.id.btn_desktop_user_agent to SettingsClickHandler(0, this@UserAgentDialog, UserAgentDialog::class.java, "selectDesktopUserAgent", "selectDesktopUserAgent()V", 0, 0),
                R.id.btn_custom_user_agent to SettingsClickHandler(0, this@UserAgentDialog, UserAgentDialog::class.java, "selectCustomUserAgent", "selectCustomUserAgent()V", 0, 1),
                R.id.edit_user_agent_container to SettingsClickHandler(0, this@UserAgentDialog, UserAgentDialog::class.java, "focusInputField", "focusInputField()V", 0, 2)
            ).forEach { (id, handler) -> findViewById<View>(id).setOnClickListener(ClickListenerAdapter(handler, 2)) }
        }
    }
}
