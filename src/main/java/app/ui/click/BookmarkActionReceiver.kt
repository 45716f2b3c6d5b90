package app.ui.click

import android.view.View
import app.browser.PopupBuilder
import app.core.engines.browser.bookmarks.BookmarkModel
import app.tasks2.ClickDispatcher
import app.ui.main.fragments.browser.activities.BookmarksActivity
import c.BrowserActionFunction
import com.aio.video_downloader.R
import java.lang.ref.WeakReference

/**
 * The options popup of one bookmark row, anchored on the row: the bookmark it acts on, the screen
 * it was opened on (held weakly) and the popup, which each action closes. Its rows run the
 * bookmark actions of BrowserActionFunction (ids 3 to 8) through ClickDispatcher 6.
 */
class BookmarkActionReceiver(
    activity: BookmarksActivity?,
    val bookmarkModel: BookmarkModel,
    anchor: View,
) {
    private val activityRef = WeakReference(activity)

    /** The bookmarks screen, or null once it is gone. */
    val activity: BookmarksActivity?
        get() = activityRef.get()

    val bookmark: BookmarkModel
        get() = bookmarkModel

    val popup: PopupBuilder? = PopupBuilder(activity, R.layout.popup_bookmark_options_1, anchor)

    /** The popup's content, dropped once the popup is done with. */
    var popupView: View? = popup?.getContentView()

    init {
        val actions = listOf(
            Triple(R.id.btn_bookmark_edit, "editBookmark", 3),
            Triple(R.id.btn_bookmark_homepage, "setAsHomepage", 4),
            Triple(R.id.btn_bookmark_open, "openBookmark", 5),
            Triple(R.id.btn_bookmark_share, "shareBookmark", 6),
            Triple(R.id.btn_bookmark_copy, "copyBookmark", 7),
            Triple(R.id.btn_bookmark_delete, "deleteBookmark", 8)
        )
        for ((id, name, actionId) in actions) {
            val action = BrowserActionFunction(
                0, this, BookmarkActionReceiver::class.java, name, "$name()V", 0, actionId
            )
            popupView!!.findViewById<View>(id)!!.setOnClickListener(ClickDispatcher(this, 0, action))
        }
    }

    fun close() {
        popup?.dismissPopup()
    }
}
