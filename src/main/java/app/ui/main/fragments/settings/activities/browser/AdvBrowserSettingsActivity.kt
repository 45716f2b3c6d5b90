package app.ui.main.fragments.settings.activities.browser

import android.view.View
import android.widget.TextView
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.download.ui.ActivityJobRegistry
import app.tasks2.MediaUiUtils
import c.BrowserActionFunction
import com.aio.video_downloader.R

/**
 * Advanced browser settings: one switch per browser setting, the homepage, clear web data and
 * history, and reset to defaults. Each button runs BrowserActionFunction with its id on this screen.
 */
class AdvBrowserSettingsActivity : BaseActivity() {
    val logger = ActivityJobRegistry(AdvBrowserSettingsActivity::class.java)

    lateinit var txtEnableJavascript: TextView
    lateinit var txtEnableAdblock: TextView
    lateinit var txtShowImageOnWeb: TextView
    lateinit var txtEnableVideoGrabber: TextView
    lateinit var txtEnablePopupBlocker: TextView
    lateinit var txtEnableDesktopMode: TextView
    lateinit var txtEnablePrivateMode: TextView

    companion object {
        const val SCREEN_ID = 0

        /** A checked setting shows the filled circle at the end of its row, else the empty one. */
        @JvmStatic
        fun updateToggleState(view: TextView, checked: Boolean) {
            MediaUiUtils.setRightDrawable(
                view,
                drawableRes = if (checked) R.drawable.ic_button_checked_circle_small
                else R.drawable.ic_button_unchecked_circle_small
            )
        }
    }

    override fun getPosition(): Int = R.layout.activity_adv_browser_settings_1

    override fun onReset() {
        closeActivity(true)
    }

    fun safeActivity(): BaseActivity? = getSafeActivity()

    override fun onDismiss() {
        txtEnableJavascript = findViewById(R.id.txt_browser_javascript)!!
        txtEnableAdblock = findViewById(R.id.txt_browser_adblock)!!
        txtShowImageOnWeb = findViewById(R.id.txt_browser_image_on_web)!!
        txtEnableVideoGrabber = findViewById(R.id.txt_browser_video_grabber)!!
        txtEnablePopupBlocker = findViewById(R.id.txt_browser_popup_blocker)!!
        txtEnableDesktopMode = findViewById(R.id.txt_browser_desktop_mode)!!
        txtEnablePrivateMode = findViewById(R.id.txt_browser_private_mode)!!
        listOf(
            R.id.btn_browser_user_agent to 15,
            R.id.btn_clear_web_data to 16,
            R.id.btn_reset_browser_settings to 17,
            R.id.btn_left_actionbar to 18,
            R.id.btn_browser_homepage to 19,
            R.id.btn_browser_javascript to 20,
            R.id.btn_browser_adblock to 21,
            R.id.btn_browser_image_on_web to 22,
            R.id.btn_browser_video_grabber to 23,
            R.id.btn_browser_popup_blocker to 24,
            R.id.btn_browser_desktop_mode to 25,
            R.id.btn_browser_private_mode to 26
        ).forEach { (viewId, id) ->
            val action = BrowserActionFunction(0, this, AdvBrowserSettingsActivity::class.java, "", "", 0, id)
            findViewById<View>(viewId)!!.setOnClickListener { action.invoke() }
        }
        updateSettingsViews()
    }

    fun refreshViews() = updateSettingsViews()

    /** Redraws every switch from the stored settings. */
    fun updateSettingsViews() {
        val settings = AIOApp.aioSettings
        updateToggleState(txtEnableJavascript, settings.browserEnableJavascript)
        updateToggleState(txtEnableAdblock, settings.browserEnableAdblocker)
        updateToggleState(txtShowImageOnWeb, settings.browserEnableImages)
        updateToggleState(txtEnableVideoGrabber, settings.browserEnableVideoGrabber)
        updateToggleState(txtEnablePopupBlocker, settings.browserEnablePopupBlocker)
        updateToggleState(txtEnableDesktopMode, settings.browserDesktopBrowsing)
        updateToggleState(txtEnablePrivateMode, settings.browserPrivateBrowsing)
    }
}
