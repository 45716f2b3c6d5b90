/*
 * Exercises the settings page's language row and dark-mode row inside Robolectric. Taps go through
 * the shared click and clickIn helpers, and idle advances the main looper. Each test checks the
 * live UI or configuration first and then the saved setting. The language test also calls restart
 * to show that the choice survives a fresh application start.
 */
package app.ui.settings

import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import app.core.AIOApp
import app.core.bases.language.LanguagePrepareActivity
import com.aio.video_downloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import testing.AppTestRunner
import java.io.File

/** The language row and the dark-mode row of the settings page. */
@RunWith(AppTestRunner::class)
class LanguageAndThemeTest : SettingsTesting() {

    @Test
    fun chosenLanguageIsAppliedSavedAndTheScreenRecreated() {
        val activity = settingsPage()
        click(activity, R.id.btn_language_picker)
        val dialog = dialog()
        val options = dialog.findViewById<RadioGroup>(R.id.language_options_container)
        assertEquals(AIOApp.languageOptions.languages.size, options.childCount)
        // RadioGroup.check selects a button by its view id, not by its child index.
        options.check(6) // German
        clickIn(dialog, R.id.btn_dialog_positive_container)
        assertFalse(dialog.isShowing)
        assertEquals("de", AIOApp.aioSettings.userSelectedUILanguage)
        assertEquals("de", activity.resources.configuration.locales[0].language)
        // The hand-off to LanguagePrepareActivity happens after a delay, so the looper is advanced
        // before the started intent is read.
        idle(400)
        val transition = shadowOf(activity).nextStartedActivity
        assertEquals(LanguagePrepareActivity::class.java.name, transition.component!!.className)
        // Robolectric only records started intents, so building the activity from the captured
        // intent plays the system's part.
        val screen = Robolectric.buildActivity(LanguagePrepareActivity::class.java, transition).setup().get()
        idle(300)
        assertTrue(activity.isDestroyed)
        assertFalse(screen.isFinishing)
        idle(300)
        assertTrue(screen.isFinishing)
        restart()
        assertEquals("de", AIOApp.aioSettings.userSelectedUILanguage)
    }

    @Test
    fun darkThemeComesFromItsMarkerFileAndTheRowRemovesIt() {
        // The marker file must exist before the page is built, because night mode is expected to
        // be on by the time the page shows.
        val marker = File(RuntimeEnvironment.getApplication().filesDir, "darkmode.on")
        marker.createNewFile()
        val activity = settingsPage()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Index 2 of the compound drawables is the end-side drawable, where the row draws its
        // check mark.
        val mark = shadowOf(activity.findViewById<TextView>(R.id.txt_dark_mode_ui).compoundDrawables[2]).createdFromResId
        assertEquals(R.drawable.ic_button_checked_circle_small, mark)
        click(activity, R.id.btn_dark_mode_ui)
        // the switch runs off the main thread, then applies the theme on it
        val until = System.currentTimeMillis() + 5000
        // Polls in 50 ms steps for up to five seconds, until the file is gone and night mode is
        // off.
        while ((marker.exists() || AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO)
            && System.currentTimeMillis() < until) idle(50)
        assertFalse(marker.exists())
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
