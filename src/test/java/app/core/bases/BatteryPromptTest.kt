/*
 * Each test sets the count of successful downloads in the settings, starts the main screen and
 * advances the main looper 500 ms so the prompt posted at start can appear, then inspects the
 * latest dialog. With a count of zero, no dialog appears; with one, the positive button opens the
 * system battery-optimisation settings and closes the dialog, and the negative button records the
 * skip so that a second start shows nothing.
 */
package app.core.bases

import android.os.Looper
import android.provider.Settings
import android.view.View
import app.core.AIOApp
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.time.Duration

/** The battery-optimisation prompt on the main screen, once a download has finished. */
@RunWith(AppTestRunner::class)
class BatteryPromptTest : ObjectBoxNative() {
    private fun start() {
        StartTest.launch(null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun noPromptBeforeTheFirstFinishedDownload() {
        AIOApp.settings.totalNumberOfSuccessfulDownloads = 0
        start()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun allowOpensTheSystemSetting() {
        AIOApp.settings.totalNumberOfSuccessfulDownloads = 1
        start()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_dialog_positive_container).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, intent.action)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun skipIsSavedAndThePromptStaysOff() {
        AIOApp.settings.totalNumberOfSuccessfulDownloads = 1
        start()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.button_dialog_negative_container).performClick()
        assertTrue(AIOApp.settings.hasUserSkipBatteryOptimization)
        // Forgets the earlier dialog, so the null check below sees only what the second start
        // shows.
        ShadowDialog.reset()
        start()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
