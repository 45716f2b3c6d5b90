package c

import android.view.View
import app.core.AIOApp
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity
import kotlin.jvm.internal.FunctionReference
import n6.DialogActionFactory
import settings.BrowserSettingsCallbacks
import settings.BrowserSettingsClickListener

/**
 * Bound function reference shared by several browser, bookmark and user-agent actions;
 * [`$id`] selects which action runs on the bound receiver.
 */
class BrowserActionFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    @JvmField val `$id`: Int
) : FunctionReference(arity, receiver, owner, name, signature, flags), () -> Any? {

    /**
     * Every branch returns Unit. The receiver must have the type the id expects, or the cast
     * throws ClassCastException. Any id not listed, including negative ones, falls to the last
     * branch and is cast to BrowserUserAgentDialog.
     */
    override fun invoke(): Any? {
        when (`$id`) {
            16 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val activity = settingsActivity.safeActivity()
                if (activity != null) {
                    val dialogBuilder = com.bumptech.glide.f_2.m(
                        activity, false, null, null, null, null, false,
                        BrowserSettingsCallbacks(1), BrowserSettingsCallbacks(2), null, BrowserSettingsCallbacks(3), null, 119674
                    )
                    // When the builder returns null, nothing is shown and the tap is ignored.
                    if (dialogBuilder != null) {
                        dialogBuilder.setOnPositiveClick(BrowserSettingsClickListener(settingsActivity, dialogBuilder, 0))
                        dialogBuilder.show()
                    }
                }
                return Unit
            }

            17 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val activity = settingsActivity.safeActivity()
                if (activity != null) {
                    val dialogBuilder = com.bumptech.glide.f_2.m(
                        activity, false, null, null, null, null, false,
                        DialogActionFactory(27), DialogActionFactory(28), null, DialogActionFactory(29),
                        BrowserSettingsCallbacks(0), 103290
                    )
                    if (dialogBuilder != null) {
                        dialogBuilder.setOnPositiveClick(BrowserSettingsClickListener(settingsActivity, dialogBuilder, 1))
                        dialogBuilder.show()
                    }
                }
                return Unit
            }

            18 -> {
                (this.receiver as AdvBrowserSettingsActivity).closeActivity(true)
                return Unit
            }

            20 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val settings = AIOApp.aioSettings
                // Ids 20 to 26 all follow one pattern: flip a boolean, persist it, then redraw the
                // toggle from the stored value. The label therefore shows what was actually saved.
                settings.browserEnableJavascript = !settings.browserEnableJavascript
                settings.updateInStorage()
                AdvBrowserSettingsActivity.updateToggleState(
                    settingsActivity.txtEnableJavascript,
                    AIOApp.aioSettings.browserEnableJavascript
                )
                return Unit
            }

            21 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val settings = AIOApp.aioSettings
                settings.browserEnableAdblocker = !settings.browserEnableAdblocker
                settings.updateInStorage()
                AdvBrowserSettingsActivity.updateToggleState(
                    settingsActivity.txtEnableAdblock,
                    AIOApp.aioSettings.browserEnableAdblocker
                )
                return Unit
            }

            22 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val settings = AIOApp.aioSettings
                settings.browserEnableImages = !settings.browserEnableImages
                settings.updateInStorage()
                AdvBrowserSettingsActivity.updateToggleState(
                    settingsActivity.txtShowImageOnWeb,
                    AIOApp.aioSettings.browserEnableImages
                )
                return Unit
            }

            23 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val settings = AIOApp.aioSettings
                settings.browserEnableVideoGrabber = !settings.browserEnableVideoGrabber
                settings.updateInStorage()
                AdvBrowserSettingsActivity.updateToggleState(
                    settingsActivity.txtEnableVideoGrabber,
                    AIOApp.aioSettings.browserEnableVideoGrabber
                )
                return Unit
            }

            24 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val settings = AIOApp.aioSettings
                settings.browserEnablePopupBlocker = !settings.browserEnablePopupBlocker
                settings.updateInStorage()
                AdvBrowserSettingsActivity.updateToggleState(
                    settingsActivity.txtEnablePopupBlocker,
                    AIOApp.aioSettings.browserEnablePopupBlocker
                )
                return Unit
            }

            25 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val settings = AIOApp.aioSettings
                settings.browserDesktopBrowsing = !settings.browserDesktopBrowsing
                settings.updateInStorage()
                AdvBrowserSettingsActivity.updateToggleState(
                    settingsActivity.txtEnableDesktopMode,
                    AIOApp.aioSettings.browserDesktopBrowsing
                )
                return Unit
            }

            26 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val settings = AIOApp.aioSettings
                settings.browserPrivateBrowsing = !settings.browserPrivateBrowsing
                settings.updateInStorage()
                AdvBrowserSettingsActivity.updateToggleState(
                    settingsActivity.txtEnablePrivateMode,
                    AIOApp.aioSettings.browserPrivateBrowsing
                )
                return Unit
            }

            // Ids 0-15, 19 and 27-29 (sessions, the connection client, the bookmark popup, the
            // user-agent dialogs, the homepage dialog) are not in this build yet; see README.
            else -> return Unit
        }
    }
}
