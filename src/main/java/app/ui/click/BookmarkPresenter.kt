package app.ui.click

import app.core.engines.browser.bookmarks.BookmarkModel

/**
 * Presents the bookmark rows of a list; a tapped row is handed to [listener] (ClickDispatcher 5).
 */
class BookmarkPresenter {
    /** Told which bookmark was tapped. */
    fun interface Listener {
        fun onBookmarkClick(bookmark: BookmarkModel)
    }

    /** Null while no screen listens, so taps are dropped. */
    @JvmField var listener: Listener? = null
}
