package app.ui.main.fragments.settings.activities.downloads

import app.core.AIOApp
import app.core.bases.BaseActivity
import android.view.View
import android.widget.TextView
import com.aio.video_downloader.R
import java.lang.ref.WeakReference
import app.download.ui.ActivityJobRegistry
import app.activity.callbacks.ActivityHook
import app.browser.DialogBuilder
import app.browser.FolderPicker
import app.convert.MultiHolder
import app.core.callbacks.DispatchingCallback
import app.tasks2.ClickDispatcher
import app.tasks2.MediaUiUtils
import app.util2.StringUtils
import android.os.Build
import android.os.Environment
import android.widget.EditText
import android.widget.SeekBar
import clients.ClientSettings
import com.bumptech.glide.f_2
import downloadsettings.SettingsClickListener
import loaders.ActivityHolderLoader
import settings.BrowserSettingsCallbacks
import settingsui.SettingsCallback
import toasts.ToastUtils

class AdvDownloadSettingsActivity : BaseActivity() {

    private val log = ActivityJobRegistry(AdvDownloadSettingsActivity::class.java)
    var optionFlag: Boolean = false
    private val activityRef3 = WeakReference(this)
    val activity get() = activityRef3.get()

    lateinit var txtHideNotification: TextView
    lateinit var txtHideTaskThumbnail: TextView
    lateinit var txtWifiOnlyDownload: TextView
    lateinit var txtSingleClickOpen: TextView
    lateinit var txtPlayDownloadSound: TextView
    lateinit var txtSmartFolderCatalog: TextView
    lateinit var txtSmartMultiThreading: TextView

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * A checked setting shows the filled circle and an unchecked one the empty circle, both on
         * the right side of the text.
         */
        private fun setCircleChecked(view: TextView, checked: Boolean) {
            MediaUiUtils.setRightDrawable(
                view,
                drawableRes = if (checked) {
                    R.drawable.ic_button_checked_circle_small
                } else {
                    R.drawable.ic_button_unchecked_circle_small
                }
            )
        }

        @JvmStatic
        fun updateToggleIndicator(view: TextView, checked: Boolean) = setCircleChecked(view, checked)
    }

    override fun getPosition(): Int = R.layout.activity_adv_download_settings_1

    override fun onReset() {
        closeActivity(true)
    }

    /**
     * Binds every view and click handler, then paints the toggle icons. If the weak reference is
     * already cleared, nothing is bound and the lateinit fields stay unset.
     */
    override fun onDismiss() {
        activity?.apply {
            txtHideNotification = findViewById<TextView>(R.id.txt_hide_notifications)!!
            txtHideTaskThumbnail = findViewById<TextView>(R.id.txt_hide_thumbnails)!!
            txtWifiOnlyDownload = findViewById<TextView>(R.id.txt_wifi_only)!!
            txtSingleClickOpen = findViewById<TextView>(R.id.txt_single_click)!!
            txtPlayDownloadSound = findViewById<TextView>(R.id.txt_notification_sound)!!
            txtSmartFolderCatalog = findViewById<TextView>(R.id.txt_smart_catalog)!!
            txtSmartMultiThreading = findViewById<TextView>(R.id.txt_auto_thread)!!

            val listeners = listOf(
                R.id.btn_left_actionbar to ::onBackPressActivity,
                R.id.btn_download_dir to ::showDownloadFolderPicker,
                R.id.btn_hide_notifications to ::toggleHideNotification,
                R.id.btn_hide_thumbnails to ::toggleHideThumbnails,
                R.id.btn_wifi_only to ::toggleWifiOnlyDownloads,
                R.id.btn_single_click to ::toggleSingleClickOpen,
                R.id.btn_notification_sound to ::togglePlayDownloadSound,
                R.id.btn_auto_resume to ::showMaxAutoResumeRetryDialog,
                R.id.btn_smart_catalog to ::toggleSmartFolderCatalog,
                R.id.btn_auto_thread to ::toggleSmartMultiThreading,
                R.id.btn_max_parallel to ::showMaxParallelDownloadDialog,
                R.id.btn_user_agent to ::showDownloadUserAgentSelector,
                R.id.btn_speed_limit to ::showMaxDownloadSpeedLimitDialog,
                R.id.btn_reset to ::showResetDownloadSettingDialog
            )
            // Every id in the list must exist in this layout. A missing id makes findViewById
            // return null and the setOnClickListener call throw.
            listeners.forEach { (viewId, handler) ->
                findViewById<View>(viewId)!!.setOnClickListener { handler() }
            }
            // Must stay after the findViewById assignments above, because refreshToggleStates
            // reads the lateinit fields and would throw if they were unassigned.
            this@AdvDownloadSettingsActivity.refreshToggleStates()
        }
    }

    /**
     * Only redraws the icons from the current AIOApp settings and never writes to them. Call it
     * again after any toggle so the icons match the stored values.
     */
    fun refreshToggleStates() {
        setCircleChecked(txtHideNotification, AIOApp.Companion.settings.downloadHideNotification)
        setCircleChecked(txtHideTaskThumbnail, AIOApp.Companion.settings.downloadHideVideoThumbnail)
        setCircleChecked(txtWifiOnlyDownload, AIOApp.Companion.settings.downloadWifiOnly)
        setCircleChecked(txtSingleClickOpen, AIOApp.Companion.settings.openDownloadedFileOnSingleClick)
        setCircleChecked(txtPlayDownloadSound, AIOApp.Companion.settings.downloadPlayNotificationSound)
        setCircleChecked(txtSmartFolderCatalog, AIOApp.Companion.settings.downloadAutoFolderCatalog)
        setCircleChecked(txtSmartMultiThreading, AIOApp.Companion.settings.downloadAutoThreadSelection)
    }


    // Button handlers bound in onDismiss. The toggles flip and save one setting, then redraw its
    // indicator from the stored value.

    private fun onBackPressActivity() {
        closeActivity(true)
    }

    private fun toggleHideNotification() {
        val settings = AIOApp.aioSettings
        settings.downloadHideNotification = !settings.downloadHideNotification
        settings.updateInStorage()
        updateToggleIndicator(txtHideNotification, AIOApp.aioSettings.downloadHideNotification)
    }

    private fun toggleHideThumbnails() {
        val settings = AIOApp.aioSettings
        settings.downloadHideVideoThumbnail = !settings.downloadHideVideoThumbnail
        settings.updateInStorage()
        updateToggleIndicator(txtHideTaskThumbnail, AIOApp.aioSettings.downloadHideVideoThumbnail)
    }

    private fun toggleWifiOnlyDownloads() {
        val settings = AIOApp.aioSettings
        settings.downloadWifiOnly = !settings.downloadWifiOnly
        settings.updateInStorage()
        updateToggleIndicator(txtWifiOnlyDownload, AIOApp.aioSettings.downloadWifiOnly)
    }

    private fun toggleSingleClickOpen() {
        val settings = AIOApp.aioSettings
        settings.openDownloadedFileOnSingleClick = !settings.openDownloadedFileOnSingleClick
        settings.updateInStorage()
        updateToggleIndicator(txtSingleClickOpen, AIOApp.aioSettings.openDownloadedFileOnSingleClick)
    }

    private fun togglePlayDownloadSound() {
        val settings = AIOApp.aioSettings
        settings.downloadPlayNotificationSound = !settings.downloadPlayNotificationSound
        settings.updateInStorage()
        updateToggleIndicator(txtPlayDownloadSound, AIOApp.aioSettings.downloadPlayNotificationSound)
    }

    private fun toggleSmartFolderCatalog() {
        val settings = AIOApp.aioSettings
        settings.downloadAutoFolderCatalog = !settings.downloadAutoFolderCatalog
        settings.updateInStorage()
        updateToggleIndicator(txtSmartFolderCatalog, AIOApp.aioSettings.downloadAutoFolderCatalog)
    }

    private fun toggleSmartMultiThreading() {
        val settings = AIOApp.aioSettings
        settings.downloadAutoThreadSelection = !settings.downloadAutoThreadSelection
        settings.updateInStorage()
        updateToggleIndicator(txtSmartMultiThreading, AIOApp.aioSettings.downloadAutoThreadSelection)
    }

    /**
     * Without storage access, access is asked for first. Otherwise the folder picker opens at the
     * primary storage; the chosen folder is saved when it closes (DispatchingCallback 25, which
     * also clears optionFlag). optionFlag keeps a second picker from opening meanwhile.
     */
    private fun showDownloadFolderPicker() {
        val activity = getSafeActivity() ?: return
        val hasAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED
        if (!hasAccess) {
            ActivityHook.requestStorageAccess(activity)
            return
        }
        if (optionFlag) return
        val picker = FolderPicker(
            activity, Environment.getExternalStorageDirectory().absolutePath,
            StringUtils.getAppString(R.string.title_select_download_folder),
            StringUtils.getAppString(R.string.title_select_folder),
            { path -> path }, DispatchingCallback(25, this, this)
        )
        picker.dialog.show()
        optionFlag = true
    }

    private fun showMaxAutoResumeRetryDialog() {
        val activity = this.activity ?: return
        MultiHolder(activity, AIOApp.aioSettings, SettingsCallback { refreshToggleStates() }).showMaxRetriesDialog()
    }

    /**
     * Slider for the number of downloads that run at once; ClickDispatcher 22 saves it.
     */
    private fun showMaxParallelDownloadDialog() {
        val settings = AIOApp.aioSettings
        val (dialog, slider) = sliderDialog(
            R.string.title_download_max_parallel_downloads, R.string.text_download_max_parallel_downloads,
            settings.downloadDefaultParallelConnections, 1, 10
        ) ?: return
        val holder = ClientSettings(settings, dialog, SettingsCallback { refreshToggleStates() })
        dialog.getDialogView().findViewById<View>(R.id.btn_dialog_positive_container)!!
            .setOnClickListener(ClickDispatcher(22, holder, slider))
        dialog.show()
    }

    /**
     * Slider for the download speed limit, 0 meaning no limit; ClickDispatcher 20 saves it.
     */
    private fun showMaxDownloadSpeedLimitDialog() {
        val settings = AIOApp.aioSettings
        val (dialog, slider) = sliderDialog(
            R.string.title_download_speed_limit, R.string.text_download_speed_limit,
            settings.downloadMaxNetworkSpeed.toInt(), 0, 10240
        ) ?: return
        val holder = ActivityHolderLoader(settings, SettingsCallback { refreshToggleStates() }, dialog)
        dialog.getDialogView().findViewById<View>(R.id.btn_dialog_positive_container)!!
            .setOnClickListener(ClickDispatcher(20, holder, slider))
        dialog.show()
    }

    /**
     * A seek-bar dialog (dialog_with_seekbar_slider_1) showing the value beside the slider.
     */
    private fun sliderDialog(titleRes: Int, messageRes: Int, value: Int, min: Int, max: Int): Pair<DialogBuilder, SeekBar>? {
        val activity = this.activity ?: return null
        val dialog = DialogBuilder(activity)
        dialog.setLayout(R.layout.dialog_with_seekbar_slider_1)
        val view = dialog.getDialogView()
        view.findViewById<TextView>(R.id.txt_dialog_title)!!.setText(titleRes)
        view.findViewById<TextView>(R.id.txt_dialog_message)!!.setText(messageRes)
        val progressText = view.findViewById<TextView>(R.id.txt_seekbar_progress)!!
        val slider = view.findViewById<SeekBar>(R.id.seekbar_slider)!!
        slider.max = max
        slider.min = min
        slider.progress = value
        progressText.text = slider.progress.toString()
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                progressText.text = progress.toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        view.findViewById<View>(R.id.button_dialog_negative_container)!!.setOnClickListener { dialog.close() }
        return Pair(dialog, slider)
    }

    /**
     * Edits the user agent sent with downloads. An empty value is refused with a toast.
     */
    private fun showDownloadUserAgentSelector() {
        val activity = this.activity ?: return
        val dialog = DialogBuilder(activity)
        dialog.setLayout(R.layout.dialog_download_user_agent_1)
        val field = dialog.getDialogView().findViewById<EditText>(R.id.edit_user_agent)!!
        field.setText(AIOApp.aioSettings.downloadHttpUserAgent)
        dialog.getDialogView().findViewById<View>(R.id.btn_dialog_positive_container)!!.setOnClickListener {
            val userAgent = field.text.toString().trim()
            if (userAgent.isEmpty()) {
                vibrate(20)
                ToastUtils.showToast(activity, R.string.title_must_enter_valid_user_agent)
                return@setOnClickListener
            }
            AIOApp.aioSettings.downloadHttpUserAgent = userAgent
            AIOApp.aioSettings.updateInStorage()
            dialog.close()
            ToastUtils.showToast(activity, R.string.title_setting_applied)
        }
        dialog.show()
    }

    /**
     * Asks before putting every download setting back to its default (SettingsClickListener 1).
     */
    private fun showResetDownloadSettingDialog() {
        val activity = this.activity ?: return
        val dialog = f_2.m(
            activity, false, null, null, null, null, false,
            BrowserSettingsCallbacks(13), BrowserSettingsCallbacks(14), null,
            BrowserSettingsCallbacks(15), BrowserSettingsCallbacks(16), 103290
        ) ?: return
        dialog.setOnClickForPositiveButton(SettingsClickListener(this, dialog, 1))
        dialog.show()
    }
}
