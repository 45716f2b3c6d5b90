/*
 * Checks the advanced download settings screen: the seek-bar dialogs, the on/off rows, the
 * user-agent dialog, reset, the back button and the download-folder chooser. Each change is made
 * through the UI and read from AIOApp.aioSettings, and restart is called between steps to show
 * values were stored. The folder check controls the all-files-access app-op, so the test can
 * choose whether the permission dialog or the chooser appears.
 */
package app.ui.settings

import android.app.AppOpsManager
import android.os.Environment
import android.os.Vibrator
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import app.core.AIOApp
import com.aio.video_downloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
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
        // a fresh install starts with the values the reset gives
        assertEquals(32, AIOApp.aioSettings.downloadAutoResumeMaxErrors)
        assertEquals(1, AIOApp.aioSettings.downloadDefaultParallelConnections)
        // Sets the seek bar's progress directly. The label beside it must show the same number
        // before the value is saved.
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
        // The speed limit is read back as a Long, 512L.
        assertEquals(512L, AIOApp.aioSettings.downloadMaxNetworkSpeed)
        assertEquals(4, AIOApp.aioSettings.downloadDefaultParallelConnections)
    }

    @Test
    fun togglesUserAgentResetAndBackOfTheDownloadSettingsScreen() {
        val screen = open(settingsPage(), R.id.btn_adv_downloads_settings)
        val s = AIOApp.aioSettings
        // Each triple is a row button, the text view holding its state drawable, and a reader for
        // the setting.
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
            // The end drawable shows the checked circle if the setting was off before the click,
            // and the unchecked circle otherwise.
            assertEquals(if (before) R.drawable.ic_button_unchecked_circle_small else R.drawable.ic_button_checked_circle_small,
                shadowOf(screen.findViewById<TextView>(text).compoundDrawables[2]).createdFromResId)
            !before
        }

        // user agent: the stored one is no preset, so custom is checked; empty, it is refused with a
        // vibration and a toast; the desktop preset is applied, saved and confirmed
        click(screen, R.id.btn_user_agent)
        // The stored agent matches no preset, so the custom radio starts checked. Saving it empty
        // keeps the dialog open, shows a toast and vibrates for 20 ms.
        var agent = dialog()
        assertTrue(agent.findViewById<RadioButton>(R.id.btn_custom_user_agent).isChecked)
        clickIn(agent, R.id.btn_dialog_positive_container)
        assertTrue(agent.isShowing)
        assertEquals(screen.getString(R.string.title_must_enter_valid_user_agent), ShadowToast.getTextOfLatestToast())
        assertEquals(20L, shadowOf(screen.getSystemService(Vibrator::class.java)).milliseconds)
        // Selecting the desktop preset in the same dialog then saves and closes it.
        clickIn(agent, R.id.btn_desktop_user_agent)
        clickIn(agent, R.id.btn_dialog_positive_container)
        assertFalse(agent.isShowing)
        assertTrue(s.downloadHttpUserAgent.contains("Windows NT"))
        assertEquals(screen.getString(R.string.title_setting_applied), ShadowToast.getTextOfLatestToast())
        // then a typed custom one
        click(screen, R.id.btn_user_agent)
        agent = dialog()
        // On reopening, the dialog checks the desktop preset that was just saved.
        assertTrue(agent.findViewById<RadioButton>(R.id.btn_desktop_user_agent).isChecked)
        clickIn(agent, R.id.btn_custom_user_agent)
        agent.findViewById<EditText>(R.id.edit_user_agent).setText("TestAgent/1.0")
        clickIn(agent, R.id.btn_dialog_positive_container)
        assertFalse(agent.isShowing)
        assertEquals("TestAgent/1.0", s.downloadHttpUserAgent)
        restart()
        // The toggles and the typed agent must keep their values across the restart.
        toggles.forEachIndexed { i, (_, _, value) -> assertEquals("toggle $i", flipped[i], value()) }
        assertEquals("TestAgent/1.0", AIOApp.aioSettings.downloadHttpUserAgent)

        // reset: asks first, then puts the defaults back
        click(screen, R.id.btn_reset)
        val confirm = dialog()
        clickIn(confirm, R.id.btn_dialog_positive_container)
        assertFalse(confirm.isShowing)
        // Reset restores the mobile agent from its string resource and turns Wi-Fi-only off.
        assertEquals(screen.getString(R.string.text_browser_default_mobile_http_user_agent), AIOApp.aioSettings.downloadHttpUserAgent)
        assertFalse(AIOApp.aioSettings.downloadWifiOnly)
        assertEquals(screen.getString(R.string.title_downloads_settings_reset_to_defaults), ShadowToast.getTextOfLatestToast())

        // The left action-bar button finishes the screen.
        click(screen, R.id.btn_left_actionbar)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun downloadFolderButtonAsksForStorageThenPicksEachTime() {
        val screen = open(settingsPage(), R.id.btn_adv_downloads_settings)
        // Registers an external directory, so Environment has external storage to offer.
        ShadowEnvironment.addExternalDir("sdcard")
        val appOps = shadowOf(screen.getSystemService(AppOpsManager::class.java))
        // Sets the all-files-access app-op for this app's uid and package. MODE_ERRORED means
        // access is not granted.
        fun storageAccess(mode: Int) = appOps.setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, screen.applicationInfo.uid, screen.packageName, mode)
        // Without access, the button shows a permission dialog, and its positive button opens the
        // system's all-files-access settings screen.
        storageAccess(AppOpsManager.MODE_ERRORED)
        click(screen, R.id.btn_download_dir)
        val permission = dialog()
        clickIn(permission, R.id.btn_dialog_positive_container)
        assertFalse(permission.isShowing)
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
            shadowOf(screen).nextStartedActivity.action)
        // with access the chooser opens at the external storage, and again after a choice
        storageAccess(AppOpsManager.MODE_ALLOWED)
        // Runs twice, clearing the saved folder each time, to check that the chooser opens again
        // after a choice. Each time, accepting it saves the external storage path.
        repeat(2) {
            AIOApp.aioSettings.userSelectedDownloadDir = ""
            click(screen, R.id.btn_download_dir)
            val chooser = dialog()
            // The chooser must be a new dialog, not the earlier permission dialog.
            assertNotSame(permission, chooser)
            clickIn(chooser, R.id.btn_dialog_positive_container)
            assertFalse(chooser.isShowing)
            assertEquals(Environment.getExternalStorageDirectory().absolutePath, AIOApp.aioSettings.userSelectedDownloadDir)
            assertEquals(screen.getString(R.string.title_setting_applied), ShadowToast.getTextOfLatestToast())
        }
    }
}
