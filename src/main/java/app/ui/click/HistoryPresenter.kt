package app.ui.click

import app.core.engines.browser.history.HistoryModel

/**
 * Presents the history rows of a list; a tapped row is handed to [listener] (ClickDispatcher 9).
 */
class HistoryPresenter {
    /** Told which history entry was tapped. */
    fun interface Listener {
        fun onHistoryClick(history: HistoryModel)
    }

    /** Null while no screen listens, so taps are dropped. */
    @JvmField var listener: Listener? = null
}
