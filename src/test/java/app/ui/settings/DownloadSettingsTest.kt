package app.ui.settings

import android.os.Vibrator
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import app.core.AIOApp
import com.aio.video_downloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import testing.AppTestRunner

/** The advanced download settings screen, opened from its settings row. */
@RunWith(AppTestRunner::class)
class DownloadSettingsTest : SettingsTesting() {

    @Test
    fun numericDialogsSaveRetriesSpeedAndParallelConnections() {
        val screen = open(settingsPage(), R.id.btn_adv_downloads_settings)
        fun slide(button: Int, value: Int) {
            click(screen, button)
            val dialog = dialog()
            dialog.findViewById<SeekBar>(R.id.seekbar_slider).progress = value
            assertEquals("$value", dialog.findViewById<TextView>(R.id.txt_seekbar_progress).text.toString())
            clickIn(dialog, R.id.btn_dialog_positive_container)
            assertFalse(dialog.isShowing)
        }
        slide(R.id.btn_auto_resume, 20)
        slide(R.id.btn_speed_limit, 512)
        slide(R.id.btn_max_parallel, 4)
        restart()
        assertEquals(20, AIOApp.aioSettings.downloadAutoResumeMaxErrors)
        assertEquals(512L, AIOApp.aioSettings.downloadMaxNetworkSpeed)
        assertEquals(4, AIOApp.aioSettings.downloadDefaultParallelConnections)
    }

    @Test
    fun togglesUserAgentResetAndBackOfTheDownloadSettingsScreen() {
        val screen = open(settingsPage(), R.id.btn_adv_downloads_settings)
        val s = AIOApp.aioSettings
        val toggles = listOf(
            Triple(R.id.btn_hide_notifications, R.id.txt_hide_notifications) { s.downloadHideNotification },
            Triple(R.id.btn_hide_thumbnails, R.id.txt_hide_thumbnails) { s.downloadHideVideoThumbnail },
            Triple(R.id.btn_wifi_only, R.id.txt_wifi_only) { s.downloadWifiOnly },
            Triple(R.id.btn_single_click, R.id.txt_single_click) { s.openDownloadedFileOnSingleClick },
            Triple(R.id.btn_notification_sound, R.id.txt_notification_sound) { s.downloadPlayNotificationSound },
            Triple(R.id.btn_smart_catalog, R.id.txt_smart_catalog) { s.downloadAutoFolderCatalog },
            Triple(R.id.btn_auto_thread, R.id.txt_auto_thread) { s.downloadAutoThreadSelection }
        )
        val flipped = toggles.map { (button, text, value) ->
            val before = value()
            click(screen, button)
            assertEquals(!before, value())
            assertEquals(if (before) R.drawable.ic_button_unchecked_circle_small else R.drawable.ic_button_checked_circle_small,
                shadowOf(screen.findViewById<TextView>(text).compoundDrawables[2]).createdFromResId)
            !before
        }

        // user agent: an empty input is refused with a vibration and a toast, a typed one saved
        click(screen, R.id.btn_user_agent)
        val agent = dialog()
        agent.findViewById<EditText>(R.id.edit_user_agent).setText("  ")
        clickIn(agent, R.id.btn_dialog_positive_container)
        assertTrue(agent.isShowing)
        assertEquals(screen.getString(R.string.title_must_enter_valid_user_agent), ShadowToast.getTextOfLatestToast())
        assertEquals(20L, shadowOf(screen.getSystemService(Vibrator::class.java)).milliseconds)
        agent.findViewById<EditText>(R.id.edit_user_agent).setText("TestAgent/1.0")
        clickIn(agent, R.id.btn_dialog_positive_container)
        assertFalse(agent.isShowing)
        assertEquals("TestAgent/1.0", s.downloadHttpUserAgent)
        restart()
        toggles.forEachIndexed { i, (_, _, value) -> assertEquals("toggle $i", flipped[i], value()) }
        assertEquals("TestAgent/1.0", AIOApp.aioSettings.downloadHttpUserAgent)

        // reset: asks first, then puts the defaults back
        click(screen, R.id.btn_reset)
        val confirm = dialog()
        clickIn(confirm, R.id.btn_dialog_positive_container)
        assertFalse(confirm.isShowing)
        assertEquals(screen.getString(R.string.text_browser_default_mobile_http_user_agent), AIOApp.aioSettings.downloadHttpUserAgent)
        assertFalse(AIOApp.aioSettings.downloadWifiOnly)
        assertEquals(screen.getString(R.string.title_downloads_settings_reset_to_defaults), ShadowToast.getTextOfLatestToast())

        click(screen, R.id.btn_left_actionbar)
        assertTrue(screen.isFinishing)
    }
}
