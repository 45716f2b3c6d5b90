package tasks

import app.tasks2.MediaUiUtils
import app.ui.actions2.SettingsUiHelper
import helpers.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Settings work run off the main thread. Kind 1 switches dark mode: the marker file
 * files/darkmode.on is created or deleted, then the theme and the check marks follow it.
 */
class ActionTask(private val helper: SettingsUiHelper, private val kind: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val marker = File(AppContextHolder.getAppContext().filesDir, "darkmode.on")
        if (marker.exists()) marker.delete() else marker.createNewFile()
        withContext(Dispatchers.Main) {
            helper.updateDarkModeIcons()
            helper.getActivity()?.getMotherActivity()?.let { MediaUiUtils.applyThemeToActivity(it) }
        }
        return Unit
    }
}
