package app.ui.click

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.browser.bookmarks.BookmarkModel
import app.download.ui.LogHelper
import app.tasks2.ClickDispatcher
import app.ui.main.fragments.browser.activities.BookmarksActivity
import com.aio.video_downloader.R

/**
 * One row of the bookmarks list: the bookmark's name and URL. A tap goes to the presenter's
 * listener (ClickDispatcher 5), a long press opens the options popup on [listener]
 * (BrowserLongClickListener 0).
 */
class BookmarkItemHolder(view: View, val listener: BookmarksActivity?) : RecyclerView.ViewHolder(view) {
    val logger = LogHelper(BookmarkItemHolder::class.java)
    private val title: TextView = view.findViewById<TextView>(R.id.txt_link_title)!!
    private val url: TextView = view.findViewById<TextView>(R.id.txt_link_url)!!

    fun bind(bookmark: BookmarkModel, presenter: BookmarkPresenter) {
        title.text = bookmark.bookmarkName
        url.text = bookmark.bookmarkUrl
        itemView.setOnClickListener(ClickDispatcher(5, presenter, bookmark))
        itemView.setOnLongClickListener(BrowserLongClickListener(0, this, bookmark))
    }
}
