package actions

import app.browser.FolderPicker

/**
 * Work posted to run on the main thread after the current step, selected by kind: 4 fills a
 * folder picker that has just been shown.
 */
class DeferredAction(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> (target as FolderPicker).refresh()
        }
    }
}
