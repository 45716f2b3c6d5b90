package browser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.browser.bookmarks.BookmarkModel
import app.ui.click.BookmarkItemHolder
import app.ui.click.BookmarkPresenter
import app.ui.main.fragments.browser.activities.BookmarksActivity
import com.aio.video_downloader.R
import helpers.AppContextHolder

/**
 * The rows of the bookmarks screen: the saved bookmarks in library order, all of them or those
 * that match the search. Taps go to [clickListener], long presses to [longClickListener].
 */
class BookmarksAdapter(
    private val activity: BookmarksActivity?,
    clickListener: BookmarkPresenter.Listener?,
    private val longClickListener: BookmarksActivity?,
) : RecyclerView.Adapter<BookmarkItemHolder>() {

    private val presenter = BookmarkPresenter().apply { listener = clickListener }

    /** The bookmarks shown. */
    val bookmarkList = ArrayList<BookmarkModel>()

    init {
        load(null)
    }

    /**
     * Shows the stored bookmarks whose name or URL holds [query] (case ignored); all of them for
     * a null or empty query.
     */
    @Suppress("NotifyDataSetChanged")
    fun load(query: String?) {
        bookmarkList.clear()
        AppContextHolder.getBookmarks().bookmarkLibrary.filterTo(bookmarkList) {
            query.isNullOrEmpty() || it.bookmarkName.orEmpty().contains(query, true) ||
                it.bookmarkUrl.orEmpty().contains(query, true)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkItemHolder =
        BookmarkItemHolder(
            LayoutInflater.from(activity ?: parent.context).inflate(R.layout.item_browser_link_1, parent, false),
            longClickListener
        )

    override fun onBindViewHolder(holder: BookmarkItemHolder, position: Int) {
        holder.bind(bookmarkList[position], presenter)
    }

    override fun getItemCount(): Int = bookmarkList.size

    /** Empties the list on screen (the caller clears the stored library). */
    @Suppress("NotifyDataSetChanged")
    fun clearAll() {
        bookmarkList.clear()
        notifyDataSetChanged()
    }
}
