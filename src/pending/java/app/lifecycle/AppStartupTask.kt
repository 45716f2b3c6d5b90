/*
 * Performs one of three groups of start-up work on the AIOApp singletons, chosen by kind: 0 loads
 * bookmarks and history, 1 schedules delayed background and maintenance jobs, and any other value
 * loads settings, the user profile and entries, schedules the engine service and sets up the
 * cookie directory and commands. Each store load follows one pattern: the loader's result replaces
 * the AIOApp field and is written back with updateInStorage, and if either throws, a fresh object
 * reads itself from storage, is installed and is written back instead. Most steps sit in their own
 * try block, so a step that throws does not stop the later steps of the same group.
 */
package app.lifecycle

import android.content.Context
import app.core.AIOApp
import app.core.engines.browser.bookmarks.AIOBookmarks
import app.core.engines.browser.history.AIOHistory
import app.core.engines.settings.AIOSettings
import app.core.engines.user_profile.AIOUserProfile
import bookmarkstore.BookmarksLoader
import callbacks.AppCallback
import catalog.EntryLoader
import catalog.RefreshJob
import commands.CommandSetup
import device.DeviceIdGenerator
import historystore.HistoryLoader
import jobs.ScheduledJob
import kotlinx.coroutines.launch
import launchers.ServiceLauncher
import listeners.CompletionListener
import maintenance.MaintenanceManager
import markers.StartupMarker
import options.StoreOption
import profiles.ProfileLoader
import services.CookieStore
import services.EngineService
import settingsstore.SettingsLoader
import tasks.BackgroundTask
import utils.BackgroundExecutor
import utils.ThreadsUtility
import workers.StoreWorker
import java.io.File

/**
 * Runs one group of application startup work, selected by [kind].
 */
class AppStartupTask(
    val app: AIOApp,
    val kind: Int
) : () -> Unit {

    // Always selects the third startup group; the extra arguments are not used.
    constructor(app: AIOApp, first: StartupMarker?, second: StartupMarker?) : this(app, 2)

    override fun invoke() {
        when (kind) {
            0 -> {
                try {
                    AIOApp.bookmarks = AIOBookmarks()
                    AIOApp.bookmarks = BookmarksLoader.load()
                    AIOApp.bookmarks.updateInStorage()
                } catch (e: Exception) {
                    e.message
                    val bookmarks = AIOBookmarks()
                    bookmarks.readObjectFromStorage()
                    AIOApp.bookmarks = bookmarks
                    AIOApp.bookmarks.updateInStorage()
                }
                try {
                    AIOApp.history = AIOHistory()
                    AIOApp.history = HistoryLoader.load()
                    AIOApp.history.updateInStorage()
                } catch (e: Exception) {
                    e.message
                    val history = AIOHistory()
                    history.readObjectFromStorage()
                    AIOApp.history = history
                    AIOApp.history.updateInStorage()
                }
                try {
                    // Queued only after both fields above have been assigned, so the callback runs
                    // with either the loaded or the fallback bookmarks and history.
                    BackgroundExecutor.execute(AppCallback(app, 20))
                } catch (e: Exception) {
                    e.message
                }
            }

            1 -> {
                // StartupJob is delayed by 12000 ms, while the background task is handed off and
                // maintenance runs at once.
                ThreadsUtility.executeInBackground(delayMillis = 12000L, codeBlock = StartupJob(app, null, 0))
                BackgroundExecutor.execute(BackgroundTask(8))
                try {
                    MaintenanceManager.getInstance().run(AIOApp.appContext)
                } catch (e: Exception) {
                    e.message
                }
            }

            else -> {
                // Started with no delay, before settings are loaded; the second ScheduledJob near
                // the end of this group uses the last argument 0 and a 5-second delay.
                ThreadsUtility.executeInBackground(codeBlock = ScheduledJob(1, null, 1))
                try {
                    val loadedSettings = SettingsLoader.load()
                    AIOApp.settings = loadedSettings
                    loadedSettings.updateInStorage()
                } catch (e: Exception) {
                    val settings = AIOSettings()
                    settings.readObjectFromStorage()
                    AIOApp.settings = settings
                    settings.updateInStorage()
                }

                try {
                    AIOApp.userProfile = ProfileLoader.load()
                    // The device id is regenerated and stored on every successful profile load,
                    // and the refresh job is launched only when the whole step succeeds, so the
                    // fallback path never launches it.
                    AIOApp.userProfile.uniqueUserDeviceId = DeviceIdGenerator(AIOApp.appContext).generate()
                    AIOApp.userProfile.updateInStorage()
                    AIOApp.appScope.launch(block = RefreshJob(2, null, 2))
                } catch (e: Exception) {
                    val profile = AIOUserProfile()
                    profile.readObjectFromStorage()
                    AIOApp.userProfile = profile
                    AIOApp.userProfile.updateInStorage()
                }

                try {
                    val loadedEntries = EntryLoader.load()
                    loadedEntries.size
                    // Loaded entries are appended to the existing list, so entries already present
                    // remain; the worker and its CompletionListener share the same store and
                    // option, and register is called after the worker is handed off.
                    AIOApp.entryStore.entries.addAll(loadedEntries)
                    val store = AIOApp.entryStore
                    val option = StoreOption(23)
                    ThreadsUtility.executeInBackground(
                        codeBlock = StoreWorker(store, option, null, 16),
                        callback = CompletionListener(27, store, option)
                    )
                    AIOApp.storeRegistry.register(store)
                } catch (e: Exception) {
                    e.message
                }

                try {
                    val engineService = EngineService(0)
                    ThreadsUtility.executeInBackground(
                        delayMillis = 10000L,
                        codeBlock = ServiceLauncher(engineService, null, 10)
                    )
                    // The field is set right after the launcher is scheduled with a 10000 ms
                    // delay, so it is normally assigned before the launcher runs.
                    AIOApp.engineService = engineService
                } catch (e: Exception) {
                    e.message
                }

                try {
                    val context: Context = AIOApp.appContext
                    val file = File(context.filesDir, "cookies")
                    // mkdirs is tried only when the directory is missing, and cookiesDir is set to
                    // this path even when creation fails.
                    if (!file.exists() && !file.mkdirs()) {
                        file.absolutePath
                    }
                    CookieStore.cookiesDir = file
                } catch (e: Exception) {
                    e.message
                }

                try {
                    // The ScheduledJob is queued, 5000 ms later, only if command setup did not
                    // throw.
                    CommandSetup.setup()
                    ThreadsUtility.executeInBackground(delayMillis = 5000L, codeBlock = ScheduledJob(1, null, 0))
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
