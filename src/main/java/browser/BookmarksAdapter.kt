package browser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.browser.bookmarks.BookmarkModel
import com.aio.video_downloader.R
import helpers.AppContextHolder

/**
 * The rows of the bookmarks screen: each saved bookmark's name and URL, in library order.
 */
class BookmarksAdapter : RecyclerView.Adapter<BookmarksAdapter.Row>() {

    /** The bookmarks shown; the stored library itself, so edits to it show on the next refresh. */
    private val bookmarks: MutableList<BookmarkModel> = AppContextHolder.getBookmarks().bookmarkLibrary

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.txt_link_title)!!
        val url: TextView = view.findViewById<TextView>(R.id.txt_link_url)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.item_browser_link_1, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val bookmark = bookmarks[position]
        holder.title.text = bookmark.bookmarkName
        holder.url.text = bookmark.bookmarkUrl
    }

    override fun getItemCount(): Int = bookmarks.size

    /** Empties the list on screen (the caller clears the stored library). */
    @Suppress("NotifyDataSetChanged")
    fun clearAll() {
        bookmarks.clear()
        notifyDataSetChanged()
    }
}
