/*
 * Maps a numeric settings action id to one step: opening account, feedback, system or advanced
 * settings screens, sharing the app, opening policy pages, flipping a flag in AIOApp.appSettings,
 * or showing a dialog for download location, language, content region, homepage or folder picking.
 * Branches reach the fragment's helper, and usually an activity through it, and skip the action
 * when either is null. Toggle branches flip the flag, persist it with updateInStorage, then call
 * back into the helper, inside a try that drops errors so a failed toggle does not crash the
 * screen. Dialog branches build the dialog, attach listener objects that carry the helper and a
 * small kind number, and show it.
 */
package app.ui.actions2

import actions.DeferredAction
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import app.browser.DialogBuilder
import app.browser.FolderPicker
import app.convert.ClickHandler
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.callbacks.DispatchingCallback
import app.download.ui.CoroutineRunner
import app.download.ui.EventBus
import app.download.ui.InfoTimerStarter
import app.download.ui.LogHelper
import app.profile.store.BackgroundSuspendTask
import app.profile.store.UserProfileSupport
import app.storage.hasStoragePermission
import app.tasks2.ClickDispatcher
import app.ui.click.ActionClickListener
import app.util2.StringUtils
import com.aio.video_downloader.R
import dialogs.DialogAction
import dialogs.LanguageDialogHolder
import handlers.DefaultCallback
import app.factory.WorkActionDispatcher
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import permissions.PermissionRequestAction
import strings.Header
import tasks.ActionTask
import toasts.ToastUtils
import ui.download.location.ActivityHolder
import ui.download.location.StringSplitter

/**
 * Runs the settings action selected by [actionId]; returns null when the
 * fragment has no helper attached.
 */
class ActionHandler(
    val holder: SettingsFragment,
    val actionId: Int
) : () -> Any? {
    /**
     * Every branch yields Unit once a helper exists, even when no activity was found, so a
     * non-null result does not mean the action ran. Any id outside 0 to 24 opens the advanced
     * browser settings.
     */
    override fun invoke(): Any? = when (actionId) {
        0 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getMotherActivity()?.let { activity ->
                    try {
                        val userProfile = UserProfileSupport.getUserProfile()
                        // Only a logged-in user with a non-empty server id gets the account
                        // details screen; anyone else gets the registration dialog. Class.forName
                        // throws ClassNotFoundException if the name does not resolve, and the
                        // catch sends that to the helper's logger instead of crashing.
                        if (userProfile.isUserCurrentlyLoggedIn && userProfile.uniqueUserServerId.isNotEmpty()) {
                            activity.launchActivity(
                                Class.forName(SettingsUiHelper.USER_ACCOUNT_DETAILS_ACTIVITY),
                                true
                            )
                        } else {
                            helper.showRegistrationDialog()
                        }
                    } catch (error: Exception) {
                        helper.logger?.info("$error")
                    }
                }
                Unit
            }
        }

        1 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getMotherActivity()?.let { activity ->
                    val chooserTitle = StringUtils.getAppString(
                        R.string.title_share_with_others
                    )
                    // The app title and official page URL strings fill the sharing template, and
                    // Header.sanitize runs on the whole message before it becomes EXTRA_TEXT.
                    val messageTemplate = activity.getString(
                        R.string.text_sharing_app_msg,
                        activity.getString(R.string.title_aio_video_downloader),
                        activity.getString(R.string.text_aio_official_page_url)
                    )
                    val shareText = Header.sanitize(messageTemplate)
                    // The activity is still strongly held by the enclosing let, so get() returns
                    // it here and the chooser starts from that activity.
                    WeakReference(activity).get()?.let { context ->
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, shareText)
                        }
                        // createChooser makes the system show its app picker under the translated
                        // title each time, rather than going straight to a remembered default app.
                        context.startActivity(
                            Intent.createChooser(
                                intent,
                                chooserTitle
                            )
                        )
                    }
                }
                Unit
            }
        }

        // Opens registration directly, without the logged-in check that id 0 makes first.
        2 -> {
            holder.helper?.let { helper ->
                helper.showRegistrationDialog()
                Unit
            }
        }

        // Unlike ids 0, 19 and the default branch, the feedback screen is launched with false as
        // the second argument.
        3 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getMotherActivity()?.let { activity ->
                    activity.launchActivity(
                        Class.forName(USER_FEEDBACK_ACTIVITY),
                        false
                    )
                }
                Unit
            }
        }

        4 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getBaseActivity()?.let { activity ->
                    val uri = Uri.parse("package:${activity.packageName}")
                    val settingsIntent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        uri
                    )
                    activity.startActivity(settingsIntent)
                }
                Unit
            }
        }

        5 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getBaseActivity()?.let { activity ->
                    try {
                        val url = StringUtils.getAppString(
                            R.string.text_aio_official_privacy_policy_url
                        )
                        "Privacy Policy URL: $url"
                        // When no installed app handles the VIEW intent, startActivity throws
                        // ActivityNotFoundException, and the catch turns that into the
                        // install-a-browser toast.
                        activity.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        )
                    } catch (error: Exception) {
                        error.message
                        error.printStackTrace()
                        ToastUtils.showToast(
                            activity,
                            R.string.title_please_install_web_browser
                        )
                    }
                }
                Unit
            }
        }

        // Same flow as id 5 with the terms URL; here the catch shows the toast without printing
        // the stack trace.
        6 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getBaseActivity()?.let { activity ->
                    try {
                        val url = StringUtils.getAppString(
                            R.string.text_aio_official_terms_conditions_url
                        )
                        "Terms & Conditions URL: $url"
                        activity.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        )
                    } catch (error: Exception) {
                        error.message
                        ToastUtils.showToast(
                            activity,
                            R.string.title_please_install_web_browser
                        )
                    }
                }
                Unit
            }
        }

        7 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getBaseActivity()?.let { activity ->
                    // A failed check reaches DispatchingCallback 23 (vibrate and an error toast).
                    CoroutineRunner.launch(0, {
                        try {
                            // The task runs inside the block given to CoroutineRunner.launch, so
                            // only an exception thrown from it reaches the catch below.
                            BackgroundSuspendTask(4, helper, activity, null).invoke()
                        } catch (error: Exception) {
                            CoroutineRunner.run({ DispatchingCallback(kind = 23, receiver = activity, capture = helper).invoke(error) })
                        }
                    })
                }
                Unit
            }
        }

        8 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getBaseActivity()?.let { activity ->
                    com.bumptech.glide.f_2.m(
                        activity,
                        false,
                        StringUtils.getAppString(
                            R.string.title_are_you_sure_about_this
                        ),
                        null,
                        null,
                        null,
                        false,
                        DialogAction(23),
                        null,
                        null,
                        DialogAction(24),
                        null,
                        121714
                    )?.apply {
                        // A null dialog skips both steps; ClickHandler kind 13, holding the
                        // helper, is attached to the positive button before show().
                        setPositiveButton(ClickHandler(helper, 13))
                        show()
                    }
                }
                Unit
            }
        }

        9 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getMotherActivity()?.let { activity ->
                    val selector = StringSplitter()
                    LogHelper(StringSplitter::class.java)
                    selector.strategy = WeakReference(activity)
                    selector.limit = AIOApp.appSettings.defaultDownloadLocation
                    // strategy (the activity reference) and limit (the current default download
                    // location) are set before this line, so they are already in place when the
                    // lazy value is first built.
                    selector.delegate = lazy(WorkActionDispatcher(arg = selector, opcode = 26))
                    // Reading value builds the dialog on first use; the cast means anything other
                    // than a DialogBuilder throws ClassCastException.
                    val locationDialog = (selector.delegate as Lazy<*>).value as DialogBuilder
                    // The takeIf only keeps an already showing location dialog from being shown
                    // again.
                    selector.takeIf { !locationDialog.isShowing }?.apply {
                        locationDialog.show()
                    }
                }
                Unit
            }
        }

        10 -> {
            holder.helper?.let { helper ->
                try {
                    val settings = AIOApp.appSettings
                    // The flag is flipped in memory before it is stored; if updateInStorage
                    // throws, the catch leaves the flipped value in memory as it is.
                    settings.openDownloadedFileOnSingleClick =
                        !settings.openDownloadedFileOnSingleClick
                    settings.updateInStorage()
                    // The finished-downloads list is refreshed after the change is stored; a null
                    // anywhere in this chain skips only the refresh, not the toggle.
                    helper.getActivity()
                        ?.getMotherActivity()
                        ?.downloadsFragment
                        ?.finishedFragment
                        ?.adapter
                        ?.refresh(true)
                    helper.updateDarkModeIcons()
                } catch (error: Exception) {
                    error.message
                }
                Unit
            }
        }

        11 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getMotherActivity()?.let { activity ->
                    LanguageDialogHolder(activity).apply {
                        // Cancelable, so the user can back out of the language dialog without
                        // choosing.
                        dialog.setCancelable(true)
                        onSelected = BookmarksHost(helper, 1)
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                    }
                }
                Unit
            }
        }

        12 -> {
            holder.helper?.let { helper ->
                CoroutineRunner.launch(0, ActionTask(helper, 1))
                Unit
            }
        }

        13 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getMotherActivity()?.let { activity ->
                    ActivityHolder(0).apply {
                        LogHelper(ActivityHolder::class.java)
                        val reference: Reference<*> = WeakReference(activity)
                        // activityRef is set before dialogDelegate, so the holder already carries
                        // the activity when WorkActionDispatcher 25 builds the dialog.
                        activityRef = reference
                        dialogDelegate = lazy(WorkActionDispatcher(arg = this, opcode = 25))
                        callback = DefaultCallback(15)
                        // The dialog stays non-cancelable while options are bound and the button
                        // is wired, and becomes cancelable only just before it is shown.
                        dialog.setCancelable(false)
                        val content = dialog.getContentView()
                        (reference.get() as BaseActivity?)?.let { act ->
                            val options = content.findViewById<RadioGroup>(
                                R.id.content_region_options_container
                            )!!
                            // The container is cleared first so bindOptions fills an empty group.
                            content.findViewById<RadioGroup>(
                                R.id.content_region_options_container
                            )!!.removeAllViews()
                            ActivityHolder.bindOptions(
                                state = this,
                                activity = act,
                                container = options
                            )
                        }
                        // ClickDispatcher kind 23 receives this holder and the content view, so
                        // the positive button reaches the same state the options were bound to.
                        content.findViewById<View>(R.id.btn_dialog_positive_container)!!
                            .setOnClickListener(ClickDispatcher(kind = 23, target = this, payload = content))
                        dialog.setCancelable(true)
                        // This replaces the DefaultCallback set above. Only the relaunch (what
                        // DispatchTask 12 does) is in place by the time the dialog is shown.
                        callback = { SettingsUiHelper.restartApp() }
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                    }
                }
                Unit
            }
        }

        14 -> {
            holder.helper?.let { helper ->
                val activity = helper.getActivity()?.getMotherActivity()
                // Unlike the other toggles, this one needs the mother activity; without it the
                // flag is left unchanged.
                if (activity != null) {
                    try {
                        val settings = AIOApp.appSettings
                        settings.enableDailyContentSuggestion =
                            !settings.enableDailyContentSuggestion
                        settings.updateInStorage()
                        helper.updateDarkModeIcons()
                    } catch (error: Exception) {
                        error.message
                    }
                }
                Unit
            }
        }

        15 -> {
            holder.helper?.let { helper ->
                helper.getActivity()?.getMotherActivity()?.let { activity ->
                    if (!activity.hasStoragePermission) {
                        // A null result skips the dialog, so the tap then does nothing.
                        val permissionDialog = com.bumptech.glide.f_2.m(
                            activity,
                            false,
                            activity.getString(
                                R.string.title_storage_permission_needed
                            ),
                            null,
                            null,
                            null,
                            false,
                            DialogAction(25),
                            null,
                            null,
                            DialogAction(26),
                            null,
                            121712
                        )
                        permissionDialog?.apply {
                            // PermissionRequestAction kind 1 gets both the activity and this
                            // dialog.
                            setPositiveButton(PermissionRequestAction(activity, this, 1))
                            show()
                        }
                    } else if (!helper.isPickingFolder) {
                        val rootPath =
                            Environment.getExternalStorageDirectory().absolutePath
                        val pickerTitle = StringUtils.getAppString(
                            R.string.title_select_download_folder
                        )
                        val selectButtonText = StringUtils.getAppString(
                            R.string.title_select_folder
                        )
                        val folderPicker = FolderPicker(
                            activity = activity,
                            rootPath = rootPath,
                            title = pickerTitle,
                            selectButtonText = selectButtonText,
                            onFolderSelected = BookmarksHost(helper, 0),
                            dialogDismissCallback = DispatchingCallback(kind = 24, receiver = helper, capture = activity)
                        )
                        // dialog is nullable; when it is null nothing is shown, but the event is
                        // still posted and isPickingFolder still becomes true.
                        folderPicker.dialog?.show()
                        EventBus.post(DeferredAction(folderPicker, 4))
                        helper.isPickingFolder = true
                    }
                }
                Unit
            }
        }

        16 -> {
            holder.helper?.let { helper ->
                try {
                    val settings = AIOApp.appSettings
                    // Same flip, store and helper call as the other toggles, with no list refresh.
                    settings.downloadHideNotification =
                        !settings.downloadHideNotification
                    settings.updateInStorage()
                    helper.updateDarkModeIcons()
                } catch (error: Exception) {
                    error.message
                }
                Unit
            }
        }

        17 -> {
            holder.helper?.let { helper ->
                try {
                    val settings = AIOApp.appSettings
                    // Flipped and stored before being read back below.
                    settings.downloadWifiOnly = !settings.downloadWifiOnly
                    settings.updateInStorage()
                    val wifiOnly = AIOApp.appSettings.downloadWifiOnly
                    helper.updateDarkModeIcons()
                } catch (error: Exception) {
                    error.message
                }
                Unit
            }
        }

        18 -> {
            holder.helper?.let { helper ->
                try {
                    val settings = AIOApp.appSettings
                    // Notification sound flag, following the same flip, store and helper call
                    // order.
                    settings.downloadPlayNotificationSound =
                        !settings.downloadPlayNotificationSound
                    settings.updateInStorage()
                    val playSound =
                        AIOApp.appSettings.downloadPlayNotificationSound
                    helper.updateDarkModeIcons()
                } catch (error: Exception) {
                    error.message
                }
                Unit
            }
        }

        19 -> {
            // Launched with true, like the account screen and the default browser settings branch.
            holder.helper?.let { helper ->
                helper.getActivity()?.getMotherActivity()?.let { activity ->
                    activity.launchActivity(
                        Class.forName(ADV_DOWNLOAD_SETTINGS_ACTIVITY),
                        true
                    )
                }
                Unit
            }
        }

        20 -> {
            holder.helper?.let { helper ->
                try {
                    // The try also covers the dialog setup, so a missing view behind the !!
                    // lookups ends in the generic error toast.
                    helper.getActivity()?.getMotherActivity()?.let { activity ->
                        val dialog = DialogBuilder(activity)
                        dialog.setContentLayout(R.layout.dialog_browser_homepage_1)
                        val content = dialog.getContentView()
                        // The current homepage from appSettings is filled into the
                        // title_current_homepage string, so the user sees the present value before
                        // typing a new one.
                        val message = activity.getString(
                            R.string.title_current_homepage,
                            AIOApp.appSettings.browserDefaultHomepage
                        )
                        content.findViewById<TextView>(
                            R.id.txt_current_homepage
                        )!!.text = message
                        val inputField = content.findViewById<EditText>(
                            R.id.edit_field_url
                        )!!
                        // ActionClickListener kind 5 gets the input field, helper, dialog and
                        // activity, so the positive button can read the typed URL.
                        dialog.setPositiveButton(
                            ActionClickListener(
                                inputField,
                                helper,
                                dialog,
                                activity,
                                5
                            )
                        )
                        dialog.show()
                        // UrlInputCallback kind 0 is started through InfoTimerStarter with 200
                        // only after show(), so the field it receives already belongs to a
                        // displayed dialog.
                        InfoTimerStarter.startTimer(
                            200,
                            UrlInputCallback(helper, inputField, activity, 0)
                        )
                    }
                } catch (error: Exception) {
                    error.message
                    // The activity is looked up again because the let's value is out of scope in
                    // the catch; if it is null, ToastUtils receives null.
                    ToastUtils.showToast(
                        helper.getActivity()?.getMotherActivity(),
                        R.string.title_something_went_wrong
                    )
                }
                Unit
            }
        }

        21 -> {
            holder.helper?.let { helper ->
                try {
                    val settings = AIOApp.appSettings
                    // Ad blocker flag, with the same flip, store and helper call order.
                    settings.browserEnableAdblocker =
                        !settings.browserEnableAdblocker
                    settings.updateInStorage()
                    helper.updateDarkModeIcons()
                } catch (error: Exception) {
                    error.message
                }
                Unit
            }
        }

        22 -> {
            holder.helper?.let { helper ->
                try {
                    val settings = AIOApp.appSettings
                    // Popup blocker flag, with the same flip, store and helper call order.
                    settings.browserEnablePopupBlocker =
                        !settings.browserEnablePopupBlocker
                    settings.updateInStorage()
                    helper.updateDarkModeIcons()
                } catch (error: Exception) {
                    error.message
                }
                Unit
            }
        }

        23 -> {
            holder.helper?.let { helper ->
                try {
                    val settings = AIOApp.appSettings
                    // Image loading flag, flipped and stored before being read back below.
                    settings.browserEnableImages = !settings.browserEnableImages
                    settings.updateInStorage()
                    val enableImages =
                        AIOApp.appSettings.browserEnableImages
                    helper.updateDarkModeIcons()
                } catch (error: Exception) {
                    error.message
                }
                Unit
            }
        }

        24 -> {
            holder.helper?.let { helper ->
                try {
                    val settings = AIOApp.appSettings
                    // Video grabber flag, with the same flip, store and helper call order.
                    settings.browserEnableVideoGrabber =
                        !settings.browserEnableVideoGrabber
                    settings.updateInStorage()
                    helper.updateDarkModeIcons()
                } catch (error: Exception) {
                    error.message
                }
                Unit
            }
        }

        else -> holder.helper?.let { helper ->
            helper.getActivity()?.getMotherActivity()?.let { activity ->
                activity.launchActivity(
                    Class.forName(ADV_BROWSER_SETTINGS_ACTIVITY),
                    true
                )
            }
            Unit
        }
    }

    companion object {
        // Screens of other parts of the app, started by name.
        const val USER_FEEDBACK_ACTIVITY = "app.ui.others.information.UserFeedbackActivity"
        /**
         * Used by id 19; ADV_BROWSER_SETTINGS_ACTIVITY is used by the default branch.
         */
        const val ADV_DOWNLOAD_SETTINGS_ACTIVITY =
            "app.ui.main.fragments.settings.activities.downloads.AdvDownloadSettingsActivity"
        const val ADV_BROWSER_SETTINGS_ACTIVITY =
            "app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity"
    }
}
