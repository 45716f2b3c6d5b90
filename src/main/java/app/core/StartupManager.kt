package app.core

import app.profile.store.ProfileStore
import app.download.ui.CoroutineRunner
import app.ui.actions.UiTaskCoroutine
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Start-up work that waits until the first screen is up (BaseActivity calls initialize a few
 * seconds after a resume). It runs once per process: later calls return at once.
 */
class StartupManager {
    private val started = AtomicBoolean(false)

    fun initialize() {
        if (!started.compareAndSet(false, true)) return
        // AIOApp.onCreate loads settings, bookmarks and the browsing history; the user profile is
        // loaded here.
        AIOApp.userProfile = ProfileStore.loadProfile()
        // The animations the screens play are loaded ahead of use (UiTaskCoroutine's
        // NetworkRequest2 branch), into the layout-loading holder and AIOApp.preloadedAnimations.
        CoroutineRunner.execute(UiTaskCoroutine(AIOApp.layoutLoadingAnimation(), 10))
    }
}
