/*
 * Checks the settings page as a whole: its layout after loading, the nine on/off rows, the rows
 * that leave for another screen, and the restart row. The toggle test flips each row once and
 * checks both the stored flag and the row's check-mark drawable. It then calls restart and
 * compares every flag with its flipped value. Rows that leave the page are checked through the
 * intent each tap leaves in the activity's shadow. The restart row is checked with the same
 * exit-intercepting SecurityManager used in the location tests.
 */
package app.ui.settings

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.AIOApp
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner

/** The settings page (page 3 of the main screen), reached through its tab. */
@RunWith(AppTestRunner::class)
class SettingsPageTest : SettingsTesting() {
    /**
     * Returns the resource id that the row's end-side compound drawable was created from, which is
     * its check mark.
     */
    private fun checkMark(activity: MotherActivity, id: Int) =
        shadowOf(activity.findViewById<TextView>(id).compoundDrawables[2]).createdFromResId

    @Test
    fun pageShowsItsRowsAndEachToggleIsSaved() {
        val activity = settingsPage()
        val page = activity.settingsFragment!!.rootView!!
        // After the 1.5 s idle in settingsPage, the loading placeholder must be gone and the main
        // layout shown.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.container_main_layout).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.container_layout_loading).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.txt_version_info).text.isNotEmpty())
        assertEquals(activity.getString(R.string.title_register_to_cloud),
            activity.findViewById<TextView>(R.id.txt_login_register_to_cloud).text.toString())
        assertNotNull(activity.findViewById<ImageView>(R.id.img_user_avatar).drawable)

        // Each triple holds the tappable row, the text view that carries its check mark, and a
        // getter for the stored flag.
        val toggles = listOf(
            Triple(R.id.btn_daily_suggestions, R.id.txt_daily_suggestions) { AIOApp.aioSettings.enableDailyContentSuggestion },
            Triple(R.id.btn_hide_task_notifications, R.id.txt_hide_task_notifications) { AIOApp.aioSettings.downloadHideNotification },
            Triple(R.id.btn_wifi_only_downloads, R.id.txt_wifi_only_downloads) { AIOApp.aioSettings.downloadWifiOnly },
            Triple(R.id.btn_single_click_open, R.id.txt_single_click_open) { AIOApp.aioSettings.openDownloadedFileOnSingleClick },
            Triple(R.id.btn_play_notification_sound, R.id.txt_play_notification_sound) { AIOApp.aioSettings.downloadPlayNotificationSound },
            Triple(R.id.btn_enable_adblock, R.id.txt_enable_adblock) { AIOApp.aioSettings.browserEnableAdblocker },
            Triple(R.id.btn_enable_popup_blocker, R.id.txt_enable_popup_blocker) { AIOApp.aioSettings.browserEnablePopupBlocker },
            Triple(R.id.btn_show_image_on_web, R.id.txt_show_image_on_web) { AIOApp.aioSettings.browserEnableImages },
            Triple(R.id.btn_enable_video_grabber, R.id.txt_enable_video_grabber) { AIOApp.aioSettings.browserEnableVideoGrabber }
        )
        // map flips each row in list order and collects the new values, which are compared again
        // after the restart.
        val flipped = toggles.map { (row, text, value) ->
            val before = value()
            activity.findViewById<View>(row).performClick()
            idle()
            assertEquals(!before, value())
            // A flag that was just enabled shows the filled small circle, and a disabled one shows
            // the empty small circle.
            val mark = if (!before) R.drawable.ic_button_checked_circle_small else R.drawable.ic_button_unchecked_circle_small
            assertEquals(mark, checkMark(activity, text))
            !before
        }
        restart()
        // The index in the message tells which toggle lost its value across the restart.
        toggles.forEachIndexed { i, (_, _, value) -> assertEquals("toggle $i", flipped[i], value()) }
    }

    @Test
    fun rowsOpenTheirIntentOrScreen() {
        val activity = settingsPage()
        val started = shadowOf(activity)
        // This local click shadows the base helper: it skips the shown-and-enabled assertion and
        // returns the next intent popped from the shadow's queue, so each tap must start exactly
        // one activity.
        fun click(row: Int): Intent {
            activity.findViewById<View>(row).performClick()
            idle()
            return started.nextStartedActivity
        }
        val share = click(R.id.btn_share_with_friends)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that intent's text must
        // contain the official page URL.
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(activity.getString(R.string.text_aio_official_page_url)))
        assertEquals(Intent.ACTION_VIEW, click(R.id.btn_open_privacy_policy).action)
        assertEquals(Intent.ACTION_VIEW, click(R.id.btn_open_terms_condition).action)
        val details = click(R.id.btn_open_about_info)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        // The app-details screen is addressed with a package: URI naming this app.
        assertEquals("package:" + activity.packageName, details.dataString)
        assertEquals("app.ui.others.information.UserFeedbackActivity", click(R.id.btn_open_feedback).component!!.className)
    }

    @Test
    fun restartRowRelaunchesTheAppAndEndsTheProcess() {
        val activity = settingsPage()
        val exits = mutableListOf<Int>()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) {
                exits += status
                throw SecurityException("exit $status")
            }
        })
        try {
            activity.findViewById<View>(R.id.btn_restart_application).performClick()
        } catch (_: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        assertEquals(listOf(0), exits)
        // The relaunch is read from the application's shadow, not from the activity's.
        val relaunch = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MotherActivity::class.java.name, relaunch.component!!.className)
        // Masking the flags requires both NEW_TASK and CLEAR_TOP to be set while allowing any
        // other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP,
            relaunch.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
