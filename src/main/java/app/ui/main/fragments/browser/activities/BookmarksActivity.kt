package app.ui.main.fragments.browser.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.bases.BaseActivity
import app.core.engines.browser.bookmarks.BookmarkModel
import app.download.ui.LogHelper
import app.factory.WorkActionDispatcher
import app.ui.click.BookmarkActionReceiver
import app.ui.click.BookmarkPresenter
import app.ui.click.BookmarksClickListener
import browser.BookmarksAdapter
import com.aio.video_downloader.R

/**
 * The bookmarks screen, opened from the home page or the browser's menu for a result: the list of
 * saved bookmarks with a search bar. A tapped bookmark is handed back to the main screen, which
 * opens it in the browser page.
 */
class BookmarksActivity : BaseActivity(), BookmarkPresenter.Listener {
    val logger = LogHelper(BookmarksActivity::class.java)

    /** This screen while it is alive, or null once it is gone. */
    val selfRef: BookmarksActivity?
        get() = getCurrentActivity() as BookmarksActivity?

    lateinit var containerSearchLayout: View
    lateinit var buttonActionbarSearchImg: ImageView
    lateinit var editTextSearchField: EditText

    /** The options popup of the bookmark pressed last. */
    var bookmarkOptionsDialog: BookmarkActionReceiver? = null

    private val bookmarkAdapter = lazy(WorkActionDispatcher(this, 9))

    /** The list's loader: it shows the bookmarks that match a search, or all of them. */
    val navigator: BookmarksAdapter
        get() = getBookmarkAdapter()

    override fun getPosition(): Int = R.layout.activity_bookmarks_1

    override fun onDismiss() {
        containerSearchLayout = findViewById(R.id.container_search_layout)!!
        buttonActionbarSearchImg = findViewById(R.id.btn_actionbar_search)!!
        editTextSearchField = findViewById(R.id.edit_search_field)!!
        buttonActionbarSearchImg.setOnClickListener(BookmarksClickListener(this, 0))
        editTextSearchField.setOnClickListener(BookmarksClickListener(this, 1))
        findViewById<View>(R.id.btn_actionbar_back)!!.setOnClickListener(BookmarksClickListener(this, 2))
        findViewById<View>(R.id.btn_actionbar_delete_all)!!.setOnClickListener(BookmarksClickListener(this, 3))
        // The list follows what is typed in the search field.
        editTextSearchField.doAfterTextChanged { navigator.load(it?.toString()) }
        val list = findViewById<RecyclerView>(R.id.list_bookmarks)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = getBookmarkAdapter()
    }

    override fun onReset() {
        closeActivity(true)
    }

    fun getBookmarkAdapter(): BookmarksAdapter = bookmarkAdapter.value as BookmarksAdapter

    override fun onBookmarkClick(bookmark: BookmarkModel) {
        openBookmark(bookmark)
    }

    /** Hands the bookmark's URL back to the main screen, which loads it in the browser page. */
    fun openBookmark(bookmark: BookmarkModel) {
        logger.d("openBookmark(): ${bookmark.bookmarkUrl}")
        setResult(RESULT_OK, Intent().putExtra("ACTIVITY_RESULT_KEY", bookmark.bookmarkUrl))
        closeActivity(true)
    }

    /** Shows the stored bookmarks again, under the search typed so far. */
    fun updateBookmarkList() {
        navigator.load(editTextSearchField.text.toString())
    }

    /** A bookmark was changed: the list shows the stored bookmarks again. */
    fun onActionSucceeded() {
        logger.d("onActionSucceeded()")
        updateBookmarkList()
    }
}
