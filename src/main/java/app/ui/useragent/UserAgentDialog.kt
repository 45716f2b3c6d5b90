/*
 * Builds the user-agent choice dialog around the shared AIOSettings and wires its six clickable
 * views to bound function references. Three of those references are BrowserActionFunction
 * instances, and three are SettingsClickHandler ids 0-2. Those click actions then read and write
 * customUserAgent, the editor's visibility and closeCallback through the properties declared here.
 */
package app.ui.useragent

import android.view.View
import android.widget.EditText
import app.core.engines.settings.AIOSettings
import android.widget.RadioButton
import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import app.browser.DialogBuilder
import c.BrowserActionFunction
import java.lang.ref.WeakReference
import listeners.ClickListenerAdapter
import settings.BrowserSettingsCallbacks

/**
 * Views are created lazily by UserAgentViewProvider, one index per view (0 dialog through 5 editor).
 * The activity is held weakly so an open dialog does not keep a finished activity alive.
 */
class UserAgentDialog(
    activity: BaseActivity?,
    aioSetting: AIOSettings
) {
    /**
     * Holds the chosen preset string. It stays null until a preset action, such as
     * SettingsClickHandler id 0, sets it.
     */
    var customUserAgent: String? = null
    val settings: AIOSettings = aioSetting
    val activityRef = WeakReference(activity)
    /**
     * Shares its storage with onApply, so assigning either one replaces the value seen through the
     * other.
     */
    var closeCallback: (Any?) -> Any? = BrowserSettingsCallbacks(9)

    /**
     * Each lazy calls its provider once, on the first .value, in the default synchronized mode. A
     * view is therefore built only when a getter below or a click action first reads it.
     */
    val lazyDialog = lazy(UserAgentViewProvider(this, 0))
    val lazyMobileRadio = lazy(UserAgentViewProvider(this, 1))
    val lazyDesktopRadio = lazy(UserAgentViewProvider(this, 2))
    val lazyCustomAgentRadio = lazy(UserAgentViewProvider(this, 3))
    val lazyCustomAgentContainer = lazy(UserAgentViewProvider(this, 4))
    val lazyCustomAgentEditor = lazy(UserAgentViewProvider(this, 5))

    // The names the advanced browser settings actions use (BrowserActionFunction 15, 27-29).
    var onApply: (Any?) -> Any?
        get() = closeCallback
        set(value) { closeCallback = value }
    /**
     * Alias of customUserAgent with no storage of its own.
     */
    var selectedUserAgent: String?
        get() = customUserAgent
        set(value) { customUserAgent = value }
    val dialogBuilder: DialogBuilder get() = dialog
    val radioMobile: RadioButton get() = lazyMobileRadio.value as RadioButton
    val radioDesktop: RadioButton get() = lazyDesktopRadio.value as RadioButton
    val radioCustom: RadioButton get() = lazyCustomAgentRadio.value as RadioButton
    val customAgentContainer: View get() = lazyCustomAgentContainer.value as View

    /**
     * Every read goes through the lazy value and a cast, so it throws ClassCastException if
     * provider index 5 yields anything other than an EditText.
     */
    val customAgentEditor: EditText
        get() = lazyCustomAgentEditor.value as EditText

    val dialog: DialogBuilder
        get() = lazyDialog.value as DialogBuilder

    /**
     * Reading dialog here forces provider index 0 to run during construction, so the dialog view
     * exists before listeners are attached. Each entry finds its view by id and sets a
     * ClickListenerAdapter wrapping the handler. The SettingsClickHandler entries run ids 0, 1 and
     * 2, which cast their receiver to UserAgentDialog.
     */
    init {
        with(dialog.getDialogView()) {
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
