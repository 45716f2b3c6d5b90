/*
 * Tests the feedback screen on two paths, using the open, click, idle, dialog and restart helpers
 * of SettingsTesting. The first path opens it from the settings page. It checks that an empty send
 * is refused with a toast and a 50 ms vibration, then fills the fields and waits for the thank-you
 * toast and the switch to the main activity. The second path launches the app so its CrashHandler
 * is installed, then feeds it an exception and waits for the app_crash analytics event. After a
 * restart it expects the launch to route to the feedback screen with the crash box ticked and a
 * crash dialog shown.
 */
package app.ui.feedback

import android.content.Intent
import android.os.Vibrator
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.analytics.DownloadAnalytics
import app.core.AIOApp
import app.lifecycle.CrashHandler
import app.ui.main.MotherActivity
import app.ui.others.information.UserFeedbackActivity
import app.ui.settings.SettingsTesting
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The feedback screen, from the settings page and after a crash. */
@RunWith(AppTestRunner::class)
class FeedbackAndCrashTest : SettingsTesting() {

    /**
     * Advances the main looper in 50 ms steps until any toast exists or ms elapses, then returns
     * that toast's text or null. Callers reset ShadowToast first so an older toast cannot end the
     * wait early.
     */
    private fun latestToastAfter(ms: Long): String? {
        val until = System.currentTimeMillis() + ms
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < until) idle(50)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun emptyFeedbackIsRefusedAndAFilledOneIsSent() {
        val screen = open(settingsPage(), R.id.btn_open_feedback) as UserFeedbackActivity
        click(screen, R.id.btn_right_actionbar)
        assertEquals(screen.getString(R.string.title_feedback_is_empty), ShadowToast.getTextOfLatestToast())
        // The refusal also vibrates: the shadow vibrator records the 50 ms duration the screen
        // asked for.
        assertEquals(50L, shadowOf(screen.getSystemService(Vibrator::class.java)).milliseconds)
        assertFalse(screen.isFinishing)

        click(screen, R.id.container_edit_message_field)
        assertTrue(screen.findViewById<EditText>(R.id.edit_message_field).hasFocus())
        screen.findViewById<EditText>(R.id.edit_email_field).setText("user@example.com")
        screen.findViewById<EditText>(R.id.edit_message_field).setText("The video has no sound")
        screen.findViewById<CheckBox>(R.id.checkbox_no_sound).isChecked = true
        // Clearing toasts here means the next read sees only the result of the second send.
        ShadowToast.reset()
        click(screen, R.id.btn_right_actionbar)
        // the report goes to the Supabase stand-in: thanked, then back to the main screen
        assertEquals(screen.getString(R.string.title_feedbacks_sent_successfully), latestToastAfter(10_000))
        idle()
        assertEquals(MotherActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aCrashIsRecordedAndTheNextStartOpensTheFeedbackScreenWithIt() {
        // the system's handler, which ends the process
        val ended = CountDownLatch(1)
        // Installed before launch so the app's CrashHandler, set up during launch, receives this
        // as the handler it passes crashes on to. Counting the latch down takes the place of
        // ending the process.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> ended.countDown() }
        StartTest.launch(null)
        idle()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is CrashHandler)
        // Calling the handler directly on the test thread sets the crash flag before it returns,
        // which the next assertion relies on.
        handler!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        assertTrue(AIOApp.aioSettings.hasAppCrashedRecently)
        // the report follows 500 ms later
        val until = System.currentTimeMillis() + 10_000
        // The event is posted later, so the looper is advanced 100 ms at a time for up to 10
        // seconds until an app_crash event appears.
        while (DownloadAnalytics.firebaseAnalytics!!.loggedEvents.none { it.name == "app_crash" } &&
            System.currentTimeMillis() < until) idle(100)
        val event = DownloadAnalytics.firebaseAnalytics!!.loggedEvents.last { it.name == "app_crash" }
        // The exception parameter holds the throwable's toString, that is, its class name followed
        // by its message.
        assertEquals("java.lang.IllegalStateException: boom", event.params!!.getString("exception"))
        // a crash of the main thread still ends the app, once it is reported
        assertTrue(ended.await(10, TimeUnit.SECONDS))

        // The flag survives the restart because it is stored in the app settings, and it is read
        // on the next launch.
        restart()
        assertTrue(AIOApp.aioSettings.hasAppCrashedRecently)
        StartTest.launch(null)
        idle()
        val opened: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(UserFeedbackActivity::class.java.name, opened.component!!.className)
        // A default of -1 makes a missing extra fail rather than pass by chance.
        assertEquals(12, opened.getIntExtra(UserFeedbackActivity.WHERE_DIS_YOU_COME_FROM, -1))
        // Routing to the feedback screen clears the flag, so only the first start after a crash
        // takes this path.
        assertFalse(AIOApp.aioSettings.hasAppCrashedRecently)

        // the feedback screen ticks "app crashed" and asks; sending thanks and goes back
        val screen = Robolectric.buildActivity(UserFeedbackActivity::class.java, opened).setup().visible().get()
        idle()
        assertTrue(screen.findViewById<CheckBox>(R.id.checkbox_app_crashed).isChecked)
        val dialog = dialog()
        assertEquals(screen.getString(R.string.title_oops_app_was_crashed),
            dialog.findViewById<TextView>(R.id.txt_dialog_title).text.toString())
        // The positive button of the crash dialog sends the report at once, with no further input.
        clickIn(dialog, R.id.btn_dialog_positive_container)
        assertFalse(dialog.isShowing)
        assertEquals(screen.getString(R.string.title_feedbacks_sent_successfully), ShadowToast.getTextOfLatestToast())
        assertEquals(MotherActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }
}
