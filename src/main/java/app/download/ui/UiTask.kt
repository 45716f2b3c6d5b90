package app.download.ui

/**
 * Work that EventBus runs on the main thread.
 */
interface UiTask {
    fun runOnUi()
}
