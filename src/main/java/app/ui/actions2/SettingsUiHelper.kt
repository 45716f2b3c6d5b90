/*
 * Drives the settings rows that SettingsFragment hands to it. It redraws the right-hand check icon
 * of each toggle row from saved settings and a marker file, opens the phone registration dialog or
 * the account details screen, and restarts the app. The same object also serves as a countdown
 * owner: startCountdown swaps first for a DownloadInfoTimer and is guarded by flag. Fragment
 * access goes through the weak reference in second, so each UI method returns quietly once the
 * fragment or its root view is gone.
 */
package app.ui.actions2

import android.view.View
import android.widget.TextView
import app.core.AIOApp
import helpers.AppContextHolder
import android.content.Intent
import com.aio.video_downloader.R
import dialogs.PhoneRegistrationDialog
import effects.ActivityEffects
import features.FeatureChecks
import app.util2.StringUtils
import app.download.ui.ActivityJobRegistry
import app.download.ui.CompletionListener
import app.download.ui.DownloadInfoTimer
import app.download.ui.InfoTimerStarter
import java.io.File
import java.lang.ref.WeakReference

/**
 * Settings rows use this helper through its SettingsFragment constructor. first and second hold
 * other types in the countdown role, so each instance must only be used in the role its fields
 * were set up for.
 */
class SettingsUiHelper() {
    // Shared state whose meaning depends on the role in use: a guard flag,
    // then either a logger/timer/registry owner and a fragment reference/module list.
    @JvmField
    var flag: Boolean = false

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    /** The logger set up by the SettingsFragment constructor. */
    val logger: ActivityJobRegistry?
        get() = first as? ActivityJobRegistry

    /** True while the download-folder picker is open; its dismiss callback clears it. */
    @JvmField
    var isPickingFolder: Boolean = false

    /** The download whose info dialog the countdown refreshes (set by DownloadInfoDialog.show). */
    @JvmField
    var downloadEntryRef: WeakReference<download.model.DownloadEntry>? = null

    constructor(window: SettingsFragment) : this() {
        // In this role, first holds the logger and second holds the fragment's weak reference,
        // which getActivity reads.
        first = ActivityJobRegistry(SettingsUiHelper::class.java)
        second = WeakReference(window)
    }

    fun getActivity(): SettingsFragment? {
        // Assumes second holds a WeakReference; returns null once the fragment has been collected.
        return (second as WeakReference<*>).get() as SettingsFragment?
    }

    fun startCountdown() {
        // Once flag is set, later calls return at once; nothing in this class clears flag.
        if (flag) {
            return
        }
        (first as DownloadInfoTimer?)?.cancel()
        flag = true
        val timer = DownloadInfoTimer(this, 1000L)
        // The new timer takes over first, replacing whatever first held before.
        first = timer
        timer.start()
    }

    fun updateDarkModeIcons() {
        // Dark mode counts as on exactly when this marker file exists in the app's files
        // directory; the other rows read AIOApp.aioSettings.
        val _file = File(AppContextHolder.getAppContext().filesDir, "darkmode.on")
        val _frag = getActivity() ?: return
        val fragLayout = _frag.rootView ?: return
        val settings = AIOApp.aioSettings

        // Rows whose TextView is missing are skipped via ?.
        listOf(
            SettingToggle(R.id.txt_dark_mode_ui, _file.exists()),
            SettingToggle(R.id.txt_daily_suggestions, settings.enableDailyContentSuggestion),
            SettingToggle(R.id.txt_play_notification_sound, settings.downloadPlayNotificationSound),
            SettingToggle(R.id.txt_wifi_only_downloads, settings.downloadWifiOnly),
            SettingToggle(R.id.txt_single_click_open, settings.openDownloadedFileOnSingleClick),
            SettingToggle(R.id.txt_hide_task_notifications, settings.downloadHideNotification),

            SettingToggle(R.id.txt_enable_adblock, settings.browserEnableAdblocker),
            SettingToggle(R.id.txt_enable_popup_blocker, settings.browserEnablePopupBlocker),
            SettingToggle(R.id.txt_show_image_on_web, settings.browserEnableImages),
            SettingToggle(R.id.txt_enable_video_grabber, settings.browserEnableVideoGrabber)
        ).forEach { p ->
            fragLayout.findViewById<TextView>(p.viewId)?.apply {
                val drawId = if (p.isChecked) {
                    R.drawable.ic_button_checked_circle_small
                } else{
                    R.drawable.ic_button_unchecked_circle_small
                }

                val drawables = compoundDrawables
                val checkImg = context.getDrawable(drawId)
                // compoundDrawables is ordered left, top, right, bottom. Only the right slot
                // (index 2) is replaced with the check icon; the other three are passed back
                // unchanged.
                val cx = drawables[0]

                setCompoundDrawablesWithIntrinsicBounds(cx, drawables[1], checkImg, drawables[3])
            }
        }
    }

    fun showRegistrationDialog(){
        val _frag = getActivity() ?: return
        val fragLayout = _frag.rootView ?: return
        val activity = _frag.getMotherActivity() ?: return

        // When the feature check fails, the dialog is never built; the else branch plays an effect
        // and shows the not-implemented text instead.
        if (FeatureChecks.isFeatureAvailable(activity)){
            if (AppContextHolder.getAIOUserProfile().isUserAccountVerified){
                AppContextHolder.getAIOUserProfile().apply {
                    // Starts the account screen by class name inside this app's package, then
                    // returns without building the dialog.
                    activity.startActivity(Intent().setClassName(activity, USER_ACCOUNT_DETAILS_ACTIVITY))
                }
                return
            }

            // Both callbacks reload the fragment's account row, so its label reflects the
            // profile's state afterwards.
            PhoneRegistrationDialog(
                activity,
                { _frag.loadAccountInfo(fragLayout) },
                { _frag.loadAccountInfo(fragLayout) },
            ).apply {
                getDialogBuilder().setView(R.layout.dialog_user_phone_registration_1)
                getDialogBuilder().setCancelable(true)

                val dialogView = getDialogBuilder().getView()
                phoneField = dialogView.findViewById(R.id.edit_field_phone_number)
                passwordField = dialogView.findViewById(R.id.edit_field_password)

                phoneFieldContainer = dialogView.findViewById(R.id.container_edit_field_phone_number)
                passwordFieldContainer = dialogView.findViewById(R.id.container_edit_field_password)

                registerButton = dialogView.findViewById(R.id.btn_register_account)
                registerButtonText = dialogView.findViewById(R.id.txt_register_account)
                resendTimerText = dialogView.findViewById(R.id.txt_resend_opt_timer_info)

                phoneFieldContainer?.setOnClickListener { phoneField?.text?.clear() }
                passwordFieldContainer?.setOnClickListener { passwordField?.text?.clear() }

                registerButtonText?.text = StringUtils.getAppString(R.string.title_send_verification_code)

                // Only the phone step is visible at first: the password container and the resend
                // timer are hidden, and the button reads title_send_verification_code.
                passwordFieldContainer?.visibility = View.GONE
                resendTimerText?.visibility = View.GONE
                registerButton?.setOnClickListener { submitRegistration() }

                // A dialog that is already showing is neither shown nor tracked again.
                if (!getDialogBuilder().isShowing()) {
                    getDialogBuilder().show()
                    AIOApp.getDialogTracker().track(this)

                    // The register button is enabled once, after the delay, and only if the phone
                    // field has text. The dialog re-checks it as the number is typed.
                    InfoTimerStarter.startTimer(500, CompletionListener {
                        registerButton?.isEnabled = !phoneField?.text.isNullOrEmpty()
                    })
                    return
                }
            }
        } else{
            ActivityEffects.play(activity)
            val failedText = StringUtils.getAppString(R.string.title_feature_isnt_implemented)
            com.bumptech.glide.f_2.J(activity, false, failedText, null, null, {}, null, null, null, null, 129906)
        }
    }

    companion object {
        /**
         * Started through Intent.setClassName with this string, so the class must exist in the
         * app's package.
         */
        const val USER_ACCOUNT_DETAILS_ACTIVITY = "app.ui.others.information.user_account.UserAccountDetailsActivity"

        @JvmStatic
        fun restartApp() {
            // Builds the launcher intent for this package and starts it, then ends the current
            // process with status 0.
            val toRestart = AppContextHolder.getAppContext()
            val intent = toRestart.packageManager.getLaunchIntentForPackage(toRestart.packageName)
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
            intent?.addFlags(335544320)
            toRestart.startActivity(intent)
            Runtime.getRuntime().exit(0)
        }
    }
}
