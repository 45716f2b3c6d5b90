/*
 * Runs one zero-argument action per integer id through a single function-reference class, casting
 * the bound receiver to whatever type that id expects. Ids 3 to 8 act on a bookmark options popup:
 * they edit, set as homepage, open, share, copy or delete the popup's bookmark. Ids 15 to 26 act
 * on the advanced browser settings activity. They either open a dialog or flip one boolean in the
 * shared AIOApp.aioSettings, persist it, and then refresh the matching toggle label. Ids 27 and
 * 28, and every id not listed, drive a browser user-agent dialog, so each id must be paired with a
 * receiver of the matching type or the cast throws ClassCastException.
 */
package c

import android.view.View
import android.content.Intent
import app.core.callbacks.DispatchingCallback as ActivityLambda
import helpers.AppContextHolder
import app.ui.click.BookmarkEditState as BookmarkEditDialog
import app.ui.click.BookmarkActionReceiver as BookmarkOptionsPopup
import utils.UrlUtils
import app.util2.ClipboardUtils
import app.util2.StringUtils as ResourceStrings
import app.core.utils.TaskAction
import app.ui.useragent.UserAgentDialog as BrowserUserAgentDialog
import toasts.ToastUtils
import com.aio.video_downloader.R
import app.core.AIOApp
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity
import kotlin.jvm.internal.FunctionReference
import n6.DialogActionFactory
import settings.BrowserSettingsCallbacks
import settings.BrowserSettingsClickListener
import android.widget.EditText
import android.widget.TextView
import app.browser.DialogBuilder
import app.ui.click.ActionClickListener as UrlInputClickListener
import app.download.ui.InfoTimerStarter as TaskScheduler
import app.ui.actions2.UrlInputCallback as EditorFocusTask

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
     * Every branch returns Unit, so callers get no result value. The id and receiver fixed at
     * construction decide the branch, and calling the function again repeats the same action on
     * the same receiver.
     */
    override fun invoke(): Any? {
        when (`$id`) {
            // Ids 0-2 and 9-14 (sessions, the connection client, the download user-agent
            // dialog) are not in this build yet; see README.
            3 -> {
                // The edit dialog gets the popup's activity and a callback built from both the
                // activity and the popup. If building or showing the dialog throws, the user gets
                // vibrate(50) and a generic error toast instead of an uncaught exception.
                val popup = this.receiver as BookmarkOptionsPopup
                val activity = popup.activity
                // A null activity makes this id a no-op that still returns Unit, and the user gets
                // no feedback.
                if (activity != null) {
                    try {
                        BookmarkEditDialog(activity, ActivityLambda(14, activity, popup)).show(popup.bookmark)
                    } catch (e: Exception) {
                        activity.vibrate(50)
                        ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                    }
                }
                return Unit
            }

            4 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val activity = popup.activity
                if (activity != null) {
                    // The URL is checked before anything is stored. An invalid URL leaves the
                    // homepage unchanged and only vibrates and shows the invalid-URL toast.
                    var bookmarkUrl = popup.bookmark.bookmarkUrl
                    if (UrlUtils.isValidUrl(bookmarkUrl)) {
                        // normalizeUrl can return null. In that case the validated URL is stored
                        // exactly as the bookmark holds it.
                        val normalizedUrl = UrlUtils.normalizeUrl(bookmarkUrl)
                        if (normalizedUrl != null) {
                            bookmarkUrl = normalizedUrl
                        }
                        val settings = AIOApp.aioSettings
                        // Assigning the field changes only the in-memory settings object;
                        // updateInStorage persists it. The success toast appears only after that
                        // call returns without throwing.
                        settings.browserDefaultHomepage = bookmarkUrl
                        settings.updateInStorage()
                        ToastUtils.showToast(activity, R.string.title_updated_successfully)
                    } else {
                        activity.vibrate(50)
                        ToastUtils.showToast(activity, R.string.title_invalid_url)
                    }
                }
                return Unit
            }

            5 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val bookmark = popup.bookmark
                // With no activity, the ?. call skips opening and gives the user no feedback.
                popup.activity?.openBookmark(bookmark)
                return Unit
            }

            6 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val activity = popup.activity
                if (activity != null) {
                    try {
                        val bookmarkUrl = popup.bookmark.bookmarkUrl
                        // Builds a text/plain ACTION_SEND intent that carries the bookmark URL as
                        // EXTRA_TEXT. The intent is wrapped in a chooser whose title comes from a
                        // string resource, so the user picks the receiving app every time.
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(Intent.EXTRA_TEXT, bookmarkUrl)
                        intent.type = "text/plain"
                        activity.startActivity(
                            Intent.createChooser(intent, ResourceStrings.getAppString(R.string.title_share_with_others))
                        )
                    } catch (e: Exception) {
                        // Any exception while building or starting the chooser is printed. It is
                        // then reported with vibrate(20) and an error toast.
                        e.printStackTrace()
                        activity.vibrate(20)
                        ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                    }
                }
                return Unit
            }

            7 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val bookmark = popup.bookmark
                val activity = popup.activity
                if (activity != null) {
                    // Copies the bookmark URL as stored, with no validation or normalization, and
                    // then confirms with a toast. Nothing in this branch catches an exception from
                    // the clipboard helper.
                    ClipboardUtils.copyToClipboard(activity, bookmark.bookmarkUrl)
                    ToastUtils.showToast(activity, R.string.title_copied_url_to_clipboard)
                }
                return Unit
            }

            8 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val bookmark = popup.bookmark
                val activity = popup.activity
                if (activity != null) {
                    try {
                        // The order of steps matters. The bookmark is removed from the in-memory
                        // library, then the library is persisted, then the activity's list is
                        // refreshed, so the list reflects what was written. An exception at any
                        // step skips the later steps and the success toast.
                        AppContextHolder.getBookmarks().bookmarkLibrary.remove(bookmark)
                        AppContextHolder.getBookmarks().updateInStorage()
                        activity.updateBookmarkList()
                        ToastUtils.showToast(activity, R.string.title_successfully_deleted)
                    } catch (e: Exception) {
                        activity.vibrate(20)
                        ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                    }
                }
                return Unit
            }

            15 -> {
                // safeActivity() may return null, and then no dialog is built.
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val activity = settingsActivity.safeActivity()
                if (activity != null) {
                    val settings = AIOApp.aioSettings
                    // onApply is assigned before the dialog is shown, so the apply branch (id 28)
                    // has a callback to invoke with the shared settings object.
                    val dialog = BrowserUserAgentDialog(activity, settings)
                    dialog.onApply = TaskAction(2, activity, dialog, settingsActivity)
                    // The stored agent decides which radio starts checked, by exact string
                    // equality. A match with the first fixed string checks the mobile radio and a
                    // match with the second checks the desktop radio. Anything else, including an
                    // empty value, checks the custom radio and shows the container and the editor
                    // prefilled with the stored value. A single differing character therefore
                    // lands on custom.
                    val browserHttpUserAgent = settings.browserHttpUserAgent
                    if (browserHttpUserAgent ==
                        "Mozilla/5.0 (Linux; Android 12; Pixel 6 Pro) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.61 Mobile Safari/537.36"
                    ) {
                        dialog.radioMobile.isChecked = true
                        dialog.customAgentEditor.visibility = View.GONE
                    } else if (browserHttpUserAgent ==
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36"
                    ) {
                        dialog.radioDesktop.isChecked = true
                        dialog.customAgentEditor.visibility = View.GONE
                    } else {
                        dialog.radioCustom.isChecked = true
                        dialog.customAgentContainer.visibility = View.VISIBLE
                        dialog.customAgentEditor.visibility = View.VISIBLE
                        dialog.customAgentEditor.setText(settings.browserHttpUserAgent)
                    }
                    // The dialog is shown last, so the radio and editor state are already in place
                    // when it appears.
                    dialog.dialogBuilder.show()
                }
                return Unit
            }

            16 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val activity = settingsActivity.safeActivity()
                if (activity != null) {
                    // The factory result may be null, and then nothing is shown. A non-null
                    // builder first gets a positive-click listener holding the settings activity,
                    // the builder itself and the index 0, and only then is shown.
                    val dialogBuilder = com.bumptech.glide.f_2.m(
                        activity, false, null, null, null, null, false,
                        BrowserSettingsCallbacks(1), BrowserSettingsCallbacks(2), null, BrowserSettingsCallbacks(3), null, 119674
                    )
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
                    // Same pattern as id 16, with different callbacks passed to the factory and
                    // index 1 for the listener.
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

            19 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                // All of the dialog setup sits inside the try. A failure while inflating or
                // looking up views shows an error toast, using a fresh safeActivity() call for the
                // toast's context.
                try {
                    val activity = settingsActivity.safeActivity()
                    if (activity != null) {
                        // Inflates the homepage layout and fills the current-homepage label by
                        // formatting the stored browserDefaultHomepage into a string resource. The
                        // URL field, settings activity, builder and activity are then handed to
                        // the positive-click listener.
                        val dialogBuilder = DialogBuilder(activity)
                        dialogBuilder.setView(R.layout.dialog_browser_homepage_1)
                        val dialogLayout = dialogBuilder.dialogLayout()
                        val currentHomepage = activity.getString(
                            R.string.title_current_homepage,
                            AIOApp.aioSettings.browserDefaultHomepage
                        )
                        dialogLayout.findViewById<TextView>(R.id.txt_current_homepage).text = currentHomepage
                        val urlEditField = dialogLayout.findViewById<EditText>(R.id.edit_field_url)
                        dialogBuilder.setOnPositiveClick(
                            UrlInputClickListener(urlEditField, settingsActivity, dialogBuilder, activity, 6)
                        )
                        dialogBuilder.show()
                        // The task holding the URL field is scheduled with a delay of 200 after
                        // show(), so it runs once the dialog is already displayed rather than
                        // during setup.
                        TaskScheduler.startTimer(200, EditorFocusTask(settingsActivity, urlEditField, activity, 1))
                    }
                } catch (e: Exception) {
                    ToastUtils.showToast(settingsActivity.safeActivity(), R.string.title_something_went_wrong)
                }
                return Unit
            }

            20 -> {
                val settingsActivity = this.receiver as AdvBrowserSettingsActivity
                val settings = AIOApp.aioSettings
                // Each toggle from here to id 26 follows the same order: flip the flag in the
                // shared settings, persist it, then read the field back to update the label.
                // Example: a true browserEnableJavascript becomes false, is saved, and the
                // JavaScript label is updated with false; a second press restores true.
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
                // Flips the ad-blocker flag and saves it before the adblock label is redrawn from
                // the stored value.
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
                // Flips image loading; a false value becomes true, is saved, and then drives the
                // show-images label.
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
                // Flips the video grabber flag, persists it, and then updates its label from the
                // new value.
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
                // Flips the popup blocker flag, with the same order of persisting first and
                // updating the label after.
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
                // Flips desktop browsing; this branch changes only the flag and its label, not
                // browserHttpUserAgent.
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
                // Flips private browsing, saves it, and then refreshes the private-mode label.
                settings.browserPrivateBrowsing = !settings.browserPrivateBrowsing
                settings.updateInStorage()
                AdvBrowserSettingsActivity.updateToggleState(
                    settingsActivity.txtEnablePrivateMode,
                    AIOApp.aioSettings.browserPrivateBrowsing
                )
                return Unit
            }

            27 -> {
                (this.receiver as BrowserUserAgentDialog).dialogBuilder.close()
                return Unit
            }

            28 -> {
                val dialog = this.receiver as BrowserUserAgentDialog
                val settings = dialog.settings
                val activityRef = dialog.activityRef
                // The editor text is used only when the custom radio is checked and the editor is
                // visible. If the custom radio is checked but the editor is hidden, control falls
                // through to selectedUserAgent.
                if (dialog.radioCustom.isChecked) {
                    val editorView: View = dialog.customAgentEditor
                    if (editorView.visibility == View.VISIBLE) {
                        // An empty entry keeps the dialog open: it vibrates through activityRef if
                        // it still yields an activity, shows a toast, and returns without changing
                        // settings. Text of a single space is not empty and is accepted.
                        if (dialog.customAgentEditor.text.toString().isEmpty()) {
                            activityRef.get()?.vibrate(20)
                            ToastUtils.showToast(activityRef.get(), R.string.title_must_enter_valid_user_agent)
                            return Unit
                        }
                        // Sets the field, closes the dialog, and then passes the settings to
                        // onApply. This branch itself never calls updateInStorage.
                        settings.browserHttpUserAgent = dialog.customAgentEditor.text.toString()
                        dialog.dialogBuilder.close()
                        dialog.onApply.invoke(settings)
                        return Unit
                    }
                }
                // selectedUserAgent must be non-null at this point, or !! throws
                // NullPointerException. The fallback branch below is what sets it to the first
                // fixed string.
                settings.browserHttpUserAgent = dialog.selectedUserAgent!!
                dialog.dialogBuilder.close()
                dialog.onApply.invoke(settings)
                return Unit
            }

            else -> {
                // Every id not matched above lands here, including 0 to 2, 9 to 14 and anything
                // over 28, and casts the receiver to the user-agent dialog. It records the first
                // fixed string as the selected agent and hides the editor, leaving the container's
                // visibility as it was.
                val dialog = this.receiver as BrowserUserAgentDialog
                dialog.selectedUserAgent =
                    "Mozilla/5.0 (Linux; Android 12; Pixel 6 Pro) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.61 Mobile Safari/537.36"
                dialog.customAgentEditor.visibility = View.GONE
                return Unit
            }
        }
    }
}
