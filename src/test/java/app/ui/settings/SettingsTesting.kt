package app.ui.settings

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import app.core.AIOApp
import app.core.engines.objectbox.EntityFiles
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ObjectBoxNative
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Start of the settings tests: the app's start, the settings tab, the screens its rows open. */
abstract class SettingsTesting : ObjectBoxNative() {
    fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun settingsPage(): MotherActivity {
        val activity = StartTest.launch(null).get() as MotherActivity
        idle()
        activity.findViewById<View>(R.id.btn_settings_tab).performClick()
        idle(1500)
        return activity
    }

    /** Taps a row and starts the screen it asks for, as the system would. */
    fun open(from: Activity, row: Int): Activity {
        click(from, row)
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().visible().get().also { idle() }
    }

    fun click(activity: Activity, id: Int) = tap(activity.findViewById(id))

    /** Taps a control as a user can: a shown, enabled one. */
    fun tap(view: View) {
        assertTrue("$view is shown and enabled", view.isShown && view.isEnabled)
        view.performClick()
        idle()
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun clickIn(dialog: Dialog, id: Int) = tap(dialog.findViewById(id))

    /** Waits for the saves queued so far, closes the store and starts the app again over the same files. */
    fun restart() {
        // the start's bookmarks load reads the store in the background: the store closes after it
        bookmarksLoaded()
        val saved = CountDownLatch(1)
        EntityFiles.runInBackground { saved.countDown() }
        assertTrue(saved.await(10, TimeUnit.SECONDS))
        closeStore()
        AIOApp.bookmarks = null
        (RuntimeEnvironment.getApplication() as AIOApp).onCreate()
        idle()
        bookmarksLoaded()
    }

    private fun bookmarksLoaded() {
        val until = System.currentTimeMillis() + 10_000
        while (AIOApp.bookmarks == null && System.currentTimeMillis() < until) idle(50)
        assertTrue("bookmarks loaded", AIOApp.bookmarks != null)
    }
}
