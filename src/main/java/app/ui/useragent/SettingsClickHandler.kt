/*
 * Runs one of many settings click actions, picked by the integer actionId given at construction,
 * against the object bound as this function reference's receiver. Ids 0-2 act on a
 * UserAgentDialog, ids 3-16 act on an AdvDownloadSettingsActivity, and 17 and every other value
 * act on a CustomUserAgentDialog. The receiver must match the id, or the cast in that branch
 * throws ClassCastException. The toggle ids flip one boolean in AIOApp.aioSettings, persist it and
 * redraw its indicator. The dialog ids build and show another dialog, and the user-agent ids
 * change the receiver's stored string or its editor's visibility.
 */
package app.ui.useragent

import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.ui.main.fragments.settings.activities.downloads.AdvDownloadSettingsActivity
import callbacks.DialogResultCallback
import com.aio.video_downloader.R
import com.bumptech.glide.f_2
import app.browser.DialogBuilder
import app.browser.FolderPicker
import downloadsettings.ActivityCallback
import downloadsettings.SettingsClickListener
import downloaduseragent.CustomUserAgentDialog
import kotlin.jvm.internal.FunctionReferenceImpl
import app.core.callbacks.DispatchingCallback
import loaders.ActivityHolderLoader
import app.storage.hasStoragePermission
import app.convert.MultiHolder
import clients.ClientSettings
import actions.DeferredAction
import app.download.ui.EventBus
import app.tasks2.MediaUiUtils
import settings.BrowserSettingsCallbacks
import app.util2.StringUtils
import toasts.ToastUtils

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

    /**
     * actionId is a val, so a given instance performs the same branch on every invocation; the
     * receiver and the global AIOApp.aioSettings are the only state it touches.
     */
    override fun invoke(): Any? {
        when (actionId) {
            // Desktop preset: stores a Windows desktop browser user-agent string as the pending
            // choice and hides the custom editor.
            0 -> {
                val dialog = receiver as UserAgentDialog
                dialog.customUserAgent =
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36"
                dialog.customAgentEditor.visibility = View.GONE
            }
            // Reading lazyCustomAgentContainer.value creates the container view on first use, then
            // both the container and the editor are made visible.
            1 -> {
                val dialog = receiver as UserAgentDialog
                (dialog.lazyCustomAgentContainer.value as View).visibility = View.VISIBLE
                dialog.customAgentEditor.visibility = View.VISIBLE
            }
            // Selects all of the editor's text and asks MediaUiUtils to show the keyboard for it,
            // passing the weakly held activity, which WeakReference.get returns as null once the
            // activity has been collected.
            2 -> {
                val dialog = receiver as UserAgentDialog
                val view: View? = dialog.customAgentEditor
                view?.focusable
                val text: EditText? = dialog.customAgentEditor
                text?.selectAll()
                MediaUiUtils.showKeyboard(dialog.activityRef.get(), dialog.customAgentEditor)
            }
            // Toggle pattern shared with ids 10-14 and 16. It inverts the flag, persists the whole
            // settings object, and then passes the flag, read back after the flip, to the
            // indicator. A flag that was false is therefore saved as true, and the indicator is
            // given true.
            3 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val settings = AIOApp.aioSettings
                settings.downloadAutoThreadSelection = !settings.downloadAutoThreadSelection
                settings.updateInStorage()
                AdvDownloadSettingsActivity.updateToggleIndicator(
                    host.txtSmartMultiThreading,
                    AIOApp.aioSettings.downloadAutoThreadSelection
                )
            }
            // Dialog pattern shared with ids 5, 6 and 15. It does nothing when the host has no
            // activity. Any exception from building or showing the dialog is caught and answered
            // with vibrate(50) and a generic error toast instead of propagating.
            4 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val activity = host.activity
                if (activity != null) {
                    try {
                        ClientSettings(activity, AIOApp.aioSettings, ActivityCallback(activity, 1)).show()
                    } catch (e: Exception) {
                        activity.vibrate(50)
                        ToastUtils.show(activity, R.string.title_something_went_wrong)
                    }
                }
            }
            5 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val activity = host.activity
                if (activity != null) {
                    try {
                        val userAgentDialog = CustomUserAgentDialog(activity, AIOApp.aioSettings)
                        // The close callback is installed before show, so it is already in place
                        // when the dialog's apply action (id 18) invokes it with the settings.
                        userAgentDialog.closeCallback = DialogResultCallback(userAgentDialog, 2)
                        userAgentDialog.show()
                    } catch (e: Exception) {
                        activity.vibrate(50)
                        ToastUtils.show(activity, R.string.title_something_went_wrong)
                    }
                }
            }
            6 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val activity = host.activity
                if (activity != null) {
                    try {
                        ActivityHolderLoader(activity, AIOApp.aioSettings, ActivityCallback(activity, 3)).show()
                    } catch (e: Exception) {
                        activity.vibrate(50)
                        ToastUtils.show(activity, R.string.title_something_went_wrong)
                    }
                }
            }
            7 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val activity = host.activity
                if (activity != null) {
                    val dialog = f_2.m(
                        activity, false, null, null, null, null, false,
                        BrowserSettingsCallbacks(13), BrowserSettingsCallbacks(14), null,
                        BrowserSettingsCallbacks(15), BrowserSettingsCallbacks(16), 103290
                    )
                    // A null result from the f_2.m call shows nothing. Otherwise the positive
                    // button gets a SettingsClickListener bound to the host and this dialog before
                    // the dialog is shown.
                    if (dialog != null) {
                        dialog.setOnClickForPositiveButton(SettingsClickListener(host, dialog, 1))
                        dialog.show()
                    }
                }
            }
            8 -> (receiver as AdvDownloadSettingsActivity).closeActivity(true)
            // Download-folder choice. Without storage permission it shows a permission dialog
            // instead, and that dialog's positive button gets a SettingsClickListener bound to the
            // activity rather than the host. With permission, the picker opens only while
            // host.optionFlag is false.
            9 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val activity = host.activity
                if (activity != null) {
                    if (!activity.hasStoragePermission) {
                        val message = activity.getString(R.string.title_storage_permission_needed)
                        val dialog = f_2.m(
                            activity, false, message, null, null, null, false,
                            BrowserSettingsCallbacks(11), null, null,
                            BrowserSettingsCallbacks(12), null, 121712
                        )
                        if (dialog != null) {
                            dialog.setOnClickForPositiveButton(SettingsClickListener(activity, dialog, 0))
                            dialog.show()
                        }
                    } else if (!host.optionFlag) {
                        val absolutePath = Environment.getExternalStorageDirectory().absolutePath
                        val title = StringUtils.getAppString(R.string.title_select_download_folder)
                        val buttonText = StringUtils.getAppString(R.string.title_select_folder)
                        val chooser = FolderPicker(
                            activity, absolutePath, title, buttonText,
                            ActivityCallback(host, 0), DispatchingCallback(25, host, activity)
                        )
                        // The picker starts at the external storage root, and its list is filled
                        // by a DeferredAction posted to the EventBus after the dialog is visible.
                        chooser.dialog.show()
                        // The chooser's list is filled on the main thread after the dialog is
                        // already visible.
                        EventBus.post(DeferredAction(chooser, 4))
                        // Once the flag is set, further clicks skip this branch for as long as it
                        // stays true, so repeated taps do not stack a second picker.
                        host.optionFlag = true
                    }
                }
            }
            10 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val settings = AIOApp.aioSettings
                settings.downloadHideNotification = !settings.downloadHideNotification
                settings.updateInStorage()
                AdvDownloadSettingsActivity.updateToggleIndicator(
                    host.txtHideNotification,
                    AIOApp.aioSettings.downloadHideNotification
                )
            }
            11 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val settings = AIOApp.aioSettings
                settings.downloadHideVideoThumbnail = !settings.downloadHideVideoThumbnail
                settings.updateInStorage()
                AdvDownloadSettingsActivity.updateToggleIndicator(
                    host.txtHideTaskThumbnail,
                    AIOApp.aioSettings.downloadHideVideoThumbnail
                )
            }
            12 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val settings = AIOApp.aioSettings
                settings.downloadWifiOnly = !settings.downloadWifiOnly
                settings.updateInStorage()
                AdvDownloadSettingsActivity.updateToggleIndicator(
                    host.txtWifiOnlyDownload,
                    AIOApp.aioSettings.downloadWifiOnly
                )
            }
            13 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val settings = AIOApp.aioSettings
                settings.openDownloadedFileOnSingleClick = !settings.openDownloadedFileOnSingleClick
                settings.updateInStorage()
                AdvDownloadSettingsActivity.updateToggleIndicator(
                    host.txtSingleClickOpen,
                    AIOApp.aioSettings.openDownloadedFileOnSingleClick
                )
            }
            14 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val settings = AIOApp.aioSettings
                settings.downloadPlayNotificationSound = !settings.downloadPlayNotificationSound
                settings.updateInStorage()
                AdvDownloadSettingsActivity.updateToggleIndicator(
                    host.txtPlayDownloadSound,
                    AIOApp.aioSettings.downloadPlayNotificationSound
                )
            }
            15 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val activity = host.activity
                if (activity != null) {
                    try {
                        MultiHolder(activity, AIOApp.aioSettings, ActivityCallback(activity, 2)).showMaxRetriesDialog()
                    } catch (e: Exception) {
                        activity.vibrate(50)
                        ToastUtils.show(activity, R.string.title_something_went_wrong)
                    }
                }
            }
            16 -> {
                val host = receiver as AdvDownloadSettingsActivity
                val settings = AIOApp.aioSettings
                settings.downloadAutoFolderCatalog = !settings.downloadAutoFolderCatalog
                settings.updateInStorage()
                AdvDownloadSettingsActivity.updateToggleIndicator(
                    host.txtSmartFolderCatalog,
                    AIOApp.aioSettings.downloadAutoFolderCatalog
                )
            }
            // Closes the custom user-agent dialog without changing settings or calling
            // closeCallback.
            17 -> (receiver as CustomUserAgentDialog).dialog.close()
            // Apply: when the custom radio is checked and the editor is visible, the typed text is
            // used; otherwise the preset in customUserAgent is used. On both paths the dialog
            // closes before closeCallback receives the settings.
            18 -> {
                val dialog = receiver as CustomUserAgentDialog
                val settings = dialog.settings
                val activityRef = dialog.activityRef
                if ((dialog.lazyCustomAgentRadio.value as RadioButton).isChecked) {
                    val view: View = dialog.customAgentEditor
                    if (view.visibility == View.VISIBLE) {
                        // Only a truly empty field is rejected: it vibrates, shows a toast and
                        // returns, leaving the dialog open and the settings unchanged. A single
                        // space has length 1 and is accepted as the user agent.
                        if (dialog.customAgentEditor.text.toString().isEmpty()) {
                            (activityRef.get() as BaseActivity?)?.vibrate(20)
                            ToastUtils.show(
                                activityRef.get() as BaseActivity?,
                                R.string.title_must_enter_valid_user_agent
                            )
                            return Unit
                        }
                        settings.downloadHttpUserAgent = dialog.customAgentEditor.text.toString()
                        dialog.dialog.close()
                        dialog.closeCallback.invoke(settings)
                        return Unit
                    }
                }
                // Reached when the custom radio is unchecked, or when it is checked but the editor
                // is hidden.
                settings.downloadHttpUserAgent = dialog.customUserAgent!!
                dialog.dialog.close()
                dialog.closeCallback.invoke(settings)
            }
            // Mobile preset: stores an Android phone browser user-agent string and hides the
            // editor, so a later apply takes the preset path.
            19 -> {
                val dialog = receiver as CustomUserAgentDialog
                dialog.customUserAgent =
                    "Mozilla/5.0 (Linux; Android 12; Pixel 6 Pro) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.61 Mobile Safari/537.36"
                dialog.customAgentEditor.visibility = View.GONE
            }
            // Desktop preset, with the same string that id 0 stores on UserAgentDialog.
            20 -> {
                val dialog = receiver as CustomUserAgentDialog
                dialog.customUserAgent =
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36"
                dialog.customAgentEditor.visibility = View.GONE
            }
            // Same as id 1, but acting on a CustomUserAgentDialog.
            21 -> {
                val dialog = receiver as CustomUserAgentDialog
                (dialog.lazyCustomAgentContainer.value as View).visibility = View.VISIBLE
                dialog.customAgentEditor.visibility = View.VISIBLE
            }
            else -> {
                // Any id not matched above, including 22 and up or negatives, focuses the editor
                // as id 2 does. Here the weakly held activity is cast to BaseActivity?, which
                // stays null if the activity has been collected.
                val dialog = receiver as CustomUserAgentDialog
                val view: View? = dialog.customAgentEditor
                view?.focusable
                val text: EditText? = dialog.customAgentEditor
                text?.selectAll()
                MediaUiUtils.showKeyboard(dialog.activityRef.get() as BaseActivity?, dialog.customAgentEditor)
            }
        }
        // Only id 18 can return earlier; every path yields Unit.
        return Unit
    }
}
