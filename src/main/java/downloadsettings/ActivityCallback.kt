package downloadsettings

import app.ui.main.fragments.settings.activities.downloads.AdvDownloadSettingsActivity
import settingsui.SettingsCallback

/**
 * What the advanced download settings screen runs after one of its dialogs: 0 a folder chosen in
 * the folder chooser, 1-3 a saved number (parallel downloads, retries, speed limit). Either way
 * the screen redraws its check marks from the stored settings.
 */
class ActivityCallback(private val activity: AdvDownloadSettingsActivity, private val kind: Int) :
    SettingsCallback, (Any?) -> Any? {

    override fun invoke() {
        activity.refreshToggleStates()
    }

    override fun invoke(choice: Any?): Any? {
        activity.refreshToggleStates()
        return Unit
    }
}
