package app.ui.main.fragments.browser.activities

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.bases.BaseActivity
import app.download.ui.LogHelper
import browser.BookmarksAdapter
import com.aio.video_downloader.R

/**
 * The bookmarks screen, opened from the home page: the list of saved bookmarks.
 */
class BookmarksActivity : BaseActivity() {
    val logger = LogHelper(BookmarksActivity::class.java)

    private val bookmarkAdapterInstance by lazy { BookmarksAdapter() }

    override fun getPosition(): Int = R.layout.activity_bookmarks_1

    override fun onDismiss() {
        val list = findViewById<RecyclerView>(R.id.list_bookmarks)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = bookmarkAdapterInstance
    }

    fun getBookmarkAdapter(): BookmarksAdapter = bookmarkAdapterInstance

    /** A bookmark was changed: the list shows the stored bookmarks again. */
    @Suppress("NotifyDataSetChanged")
    fun onActionSucceeded() {
        logger.d("onActionSucceeded()")
        bookmarkAdapterInstance.notifyDataSetChanged()
    }
}
