package app.download.ui

/**
 * Work that EventBus runs off the main thread; dispatchUiUpdate then runs on the main thread.
 */
interface BackgroundTask {
    fun execute()

    fun dispatchUiUpdate() {
    }
}
