/*
 * Checks the advanced browser settings screen and the settings page's homepage row, acting through
 * the SettingsTesting helpers and reading results from AIOApp.aioSettings. Switch checks click
 * each row, confirm the setting inverted and the row's end drawable matches, then call restart to
 * show the value was stored. Dialog checks type a value, press the positive button, and then check
 * whether the dialog stayed open, what was saved and the latest toast.
 */
package app.ui.settings

import android.app.Dialog
import android.os.Vibrator
import android.widget.EditText
import android.widget.TextView
import app.core.AIOApp
import app.core.engines.browser.history.HistoryModel
import helpers.AppContextHolder
import java.io.File
import com.aio.video_downloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTestRunner

/** The advanced browser settings screen, opened from its settings row, and the homepage row. */
@RunWith(AppTestRunner::class)
class BrowserSettingsTest : SettingsTesting() {

    @Test
    fun switchesClearAndResetOfTheBrowserSettingsScreen() {
        val screen = open(settingsPage(), R.id.btn_adv_browser_settings)
        val s = AIOApp.aioSettings
        // Each triple is a row button, the text view whose end drawable shows the row's state, and
        // a reader for the setting.
        val switches = listOf(
            Triple(R.id.btn_browser_javascript, R.id.txt_browser_javascript) { s.browserEnableJavascript },
            Triple(R.id.btn_browser_adblock, R.id.txt_browser_adblock) { s.browserEnableAdblocker },
            Triple(R.id.btn_browser_image_on_web, R.id.txt_browser_image_on_web) { s.browserEnableImages },
            Triple(R.id.btn_browser_video_grabber, R.id.txt_browser_video_grabber) { s.browserEnableVideoGrabber },
            Triple(R.id.btn_browser_popup_blocker, R.id.txt_browser_popup_blocker) { s.browserEnablePopupBlocker },
            Triple(R.id.btn_browser_desktop_mode, R.id.txt_browser_desktop_mode) { s.browserDesktopBrowsing },
            Triple(R.id.btn_browser_private_mode, R.id.txt_browser_private_mode) { s.browserPrivateBrowsing }
        )
        val flipped = switches.map { (button, text, value) ->
            val before = value()
            click(screen, button)
            assertEquals(!before, value())
            // compoundDrawables[2] is the end drawable. After a flip it is the checked circle if
            // the setting was off before, and the unchecked circle if it was on.
            assertEquals(if (before) R.drawable.ic_button_unchecked_circle_small else R.drawable.ic_button_checked_circle_small,
                shadowOf(screen.findViewById<TextView>(text).compoundDrawables[2]).createdFromResId)
            !before
        }
        // Each switch must keep its flipped value across the restart.
        restart()
        switches.forEachIndexed { i, (_, _, value) -> assertEquals("switch $i", flipped[i], value()) }

        // clear web data and history: asks first, then empties the cache folder and the history
        // list, and a toast tells that it worked
        val cached = File(screen.cacheDir, "page/cached.bin").apply { parentFile!!.mkdirs(); writeText("x") }
        AppContextHolder.getHistory().historyLibrary.add(HistoryModel())
        click(screen, R.id.btn_clear_web_data)
        val clear = dialog()
        assertEquals(screen.getString(R.string.text_clear_browser_history_warning),
            clear.findViewById<TextView>(R.id.txt_dialog_message).text.toString())
        clickIn(clear, R.id.btn_dialog_positive_container)
        assertFalse(clear.isShowing)
        val cleared = screen.getString(R.string.title_cache_cleared_successfully)
        // The clear ends after the dialog closes, so the loop idles in 50 ms steps for up to 10
        // seconds until the success toast appears. The assertion after the loop fails if the toast
        // never shows.
        val until = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() != cleared && System.currentTimeMillis() < until) idle(50)
        assertEquals(cleared, ShadowToast.getTextOfLatestToast())
        assertFalse(cached.exists())
        assertTrue(AppContextHolder.getHistory().historyLibrary.isEmpty())

        // reset: asks first, then the defaults, marks redrawn, toast
        click(screen, R.id.btn_reset_browser_settings)
        val reset = dialog()
        clickIn(reset, R.id.btn_dialog_positive_container)
        assertFalse(reset.isShowing)
        // Reset turns desktop mode off and JavaScript on, whatever the flips above left, and
        // redraws the desktop row as unchecked.
        assertFalse(AIOApp.aioSettings.browserDesktopBrowsing)
        assertTrue(AIOApp.aioSettings.browserEnableJavascript)
        assertEquals(R.drawable.ic_button_unchecked_circle_small,
            shadowOf(screen.findViewById<TextView>(R.id.txt_browser_desktop_mode).compoundDrawables[2]).createdFromResId)
        assertEquals(screen.getString(R.string.title_browser_settings_reset_to_defaults), ShadowToast.getTextOfLatestToast())

        // The left action-bar button finishes the screen.
        click(screen, R.id.btn_left_actionbar)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun homepageIsCheckedNormalisedAndSaved() {
        val activity = settingsPage()
        // A fresh install's homepage equals the text_https_google_com resource.
        val before = AIOApp.aioSettings.browserDefaultHomepage
        // a fresh install's homepage is the one the reset gives
        assertEquals(activity.getString(R.string.text_https_google_com), before)
        click(activity, R.id.btn_browser_homepage)
        val dialog = dialog()
        // Text that is not a URL leaves the homepage unchanged and shows the invalid-URL toast.
        dialog.findViewById<EditText>(R.id.edit_field_url).setText("not a url")
        clickIn(dialog, R.id.btn_dialog_positive_container)
        assertEquals(before, AIOApp.aioSettings.browserDefaultHomepage)
        assertEquals(activity.getString(R.string.title_invalid_url), ShadowToast.getTextOfLatestToast())
        // Surrounding spaces are trimmed and the dot-dot segment is resolved: /a/../home is saved
        // as /home.
        dialog.findViewById<EditText>(R.id.edit_field_url).setText(" https://example.com/a/../home ")
        clickIn(dialog, R.id.btn_dialog_positive_container)
        assertFalse(dialog.isShowing)
        assertEquals("https://example.com/home", AIOApp.aioSettings.browserDefaultHomepage)
        // The normalised homepage survives a restart.
        restart()
        assertEquals("https://example.com/home", AIOApp.aioSettings.browserDefaultHomepage)

        // the same row of the advanced browser settings screen (its own dialog)
        val screen = open(activity, R.id.btn_adv_browser_settings)
        click(screen, R.id.btn_browser_homepage)
        val again = dialog()
        val field = again.findViewById<EditText>(R.id.edit_field_url)
        field.setText("nope")
        clickIn(again, R.id.btn_dialog_positive_container)
        assertTrue(again.isShowing)
        assertEquals(screen.getString(R.string.title_invalid_url), ShadowToast.getTextOfLatestToast())
        field.setText("https://example.org/start")
        clickIn(again, R.id.btn_dialog_positive_container)
        assertFalse(again.isShowing)
        assertEquals("https://example.org/start", AIOApp.aioSettings.browserDefaultHomepage)
        // A valid entry closes the dialog, saves the URL exactly as typed, and shows the success
        // toast.
        assertEquals(screen.getString(R.string.title_successful), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun userAgentIsChosenMobileDesktopOrCustomAndSaved() {
        val screen = open(settingsPage(), R.id.btn_adv_browser_settings)
        // Opens the user-agent dialog, selects a radio button, optionally types a custom agent,
        // and presses the positive button. The returned dialog shows whether the choice was
        // accepted, since a refused choice stays open.
        fun choose(radio: Int, typed: String? = null): Dialog {
            click(screen, R.id.btn_browser_user_agent)
            val dialog = dialog()
            clickIn(dialog, radio)
            if (typed != null) dialog.findViewById<EditText>(R.id.edit_user_agent).setText(typed)
            clickIn(dialog, R.id.btn_dialog_positive_container)
            return dialog
        }
        assertFalse(choose(R.id.btn_desktop_user_agent).isShowing)
        // The desktop preset contains 'Windows NT'. The mobile preset, checked next, contains
        // 'Mobile'.
        assertTrue(AIOApp.aioSettings.browserHttpUserAgent.contains("Windows NT"))
        assertEquals(screen.getString(R.string.title_setting_applied), ShadowToast.getTextOfLatestToast())
        assertFalse(choose(R.id.btn_mobile_user_agent).isShowing)
        assertTrue(AIOApp.aioSettings.browserHttpUserAgent.contains("Mobile"))
        // an empty custom agent is refused, with a vibration and a toast
        assertTrue(choose(R.id.btn_custom_user_agent, "").isShowing)
        assertEquals(screen.getString(R.string.title_must_enter_valid_user_agent), ShadowToast.getTextOfLatestToast())
        // The shadow vibrator records the last duration: 20 ms.
        assertEquals(20L, shadowOf(screen.getSystemService(Vibrator::class.java)).milliseconds)
        // The refused dialog is still showing, so it is dismissed before the next choice.
        dialog().dismiss()
        assertFalse(choose(R.id.btn_custom_user_agent, "Custom/2.0").isShowing)
        assertEquals("Custom/2.0", AIOApp.aioSettings.browserHttpUserAgent)
        restart()
        assertEquals("Custom/2.0", AIOApp.aioSettings.browserHttpUserAgent)
        // reopened, the dialog shows the saved custom agent in its editor
        click(screen, R.id.btn_browser_user_agent)
        assertEquals("Custom/2.0", dialog().findViewById<EditText>(R.id.edit_user_agent).text.toString())
    }
}
