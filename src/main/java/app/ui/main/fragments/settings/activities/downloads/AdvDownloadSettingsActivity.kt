package app.ui.main.fragments.settings.activities.downloads

import app.core.AIOApp
import app.core.bases.BaseActivity
import android.view.View
import android.widget.TextView
import com.aio.video_downloader.R
import java.lang.ref.WeakReference
import app.download.ui.ActivityJobRegistry
import app.tasks2.MediaUiUtils
import app.ui.useragent.SettingsClickHandler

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


    // The bodies of the button methods bound in onDismiss are SettingsClickHandler actions 3-16.
    private fun onBackPressActivity() = runAction("onBackPressActivity", 8)
    private fun showDownloadFolderPicker() = runAction("showDownloadFolderPicker", 9)
    private fun toggleHideNotification() = runAction("toggleHideNotification", 10)
    private fun toggleHideThumbnails() = runAction("toggleHideThumbnails", 11)
    private fun toggleWifiOnlyDownloads() = runAction("toggleWifiOnlyDownloads", 12)
    private fun toggleSingleClickOpen() = runAction("toggleSingleClickOpen", 13)
    private fun togglePlayDownloadSound() = runAction("togglePlayDownloadSound", 14)
    private fun showMaxAutoResumeRetryDialog() = runAction("showMaxAutoResumeRetryDialog", 15)
    private fun toggleSmartFolderCatalog() = runAction("toggleSmartFolderCatalog", 16)
    private fun toggleSmartMultiThreading() = runAction("toggleSmartMultiThreading", 3)
    private fun showMaxParallelDownloadDialog() = runAction("showMaxParallelDownloadDialog", 4)
    private fun showDownloadUserAgentSelector() = runAction("showDownloadUserAgentSelector", 5)
    private fun showMaxDownloadSpeedLimitDialog() = runAction("showMaxDownloadSpeedLimitDialog", 6)
    private fun showResetDownloadSettingDialog() = runAction("showResetDownloadSettingDialog", 7)

    private fun runAction(name: String, actionId: Int) {
        SettingsClickHandler(0, this, AdvDownloadSettingsActivity::class.java, name, "$name()V", 0, actionId).invoke()
    }
}
