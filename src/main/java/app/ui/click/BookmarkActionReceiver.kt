package app.ui.click

import android.view.View
import app.browser.PopupBuilder
import app.core.engines.browser.bookmarks.BookmarkModel
import app.ui.main.fragments.browser.activities.BookmarksActivity
import java.lang.ref.WeakReference

/**
 * The options popup of one bookmark row: the bookmark it acts on, the screen it was opened on
 * (held weakly) and the popup, which each action closes.
 */
class BookmarkActionReceiver(
    activity: BookmarksActivity?,
    val bookmarkModel: BookmarkModel,
    private val popup: PopupBuilder?,
) {
    private val activityRef = WeakReference(activity)

    /** The bookmarks screen, or null once it is gone. */
    val activity: BookmarksActivity?
        get() = activityRef.get()

    val bookmark: BookmarkModel
        get() = bookmarkModel

    /** The popup's content, dropped once the popup is done with. */
    var popupView: View? = popup?.getContentView()

    fun close() {
        popup?.dismissPopup()
    }
}
