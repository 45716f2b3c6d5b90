package app.ui.main.fragments.browser.activities

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.bases.BaseActivity
import app.core.engines.browser.history.HistoryModel
import app.download.ui.LogHelper
import app.factory.WorkActionDispatcher
import app.tasks2.ClickDispatcher
import app.ui.click.HistoryActionArgs
import app.ui.click.HistoryPresenter
import browser.HistoryAdapter
import com.aio.video_downloader.R
import com.bumptech.glide.f_2

/**
 * The browsing history screen, opened from the home page or the browser's menu for a result.
 * Entries load a page at a time, the next page when the list is scrolled to its end. A tapped
 * entry is handed back to the main screen, which opens it in the browser page.
 */
class HistoryActivity : BaseActivity(), HistoryPresenter.Listener {
    val logger = LogHelper(HistoryActivity::class.java)

    /** This screen while it is alive, or null once it is gone. */
    val selfRef: HistoryActivity?
        get() = getCurrentActivity() as HistoryActivity?

    /** The options popup of the entry pressed last. */
    var historyOptions: HistoryActionArgs? = null

    private val historyAdapter = lazy(WorkActionDispatcher(this, 10))

    override fun getPosition(): Int = R.layout.activity_history_1

    override fun onDismiss() {
        findViewById<View>(R.id.btn_actionbar_back)!!.setOnClickListener { onReset() }
        findViewById<View>(R.id.btn_actionbar_delete_all)!!.setOnClickListener { confirmClearAll() }
        val list = findViewById<RecyclerView>(R.id.list_history)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = getHistoryAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) getHistoryAdapter().loadMore()
            }
        })
        getHistoryAdapter().loadMore()
    }

    override fun onReset() {
        closeActivity(true)
    }

    fun getHistoryAdapter(): HistoryAdapter = historyAdapter.value as HistoryAdapter

    /** Asks first; the positive button clears the stored history and the list (ClickDispatcher 8). */
    private fun confirmClearAll() {
        f_2.m(
            selfRef, false, getString(R.string.title_clear_browser_history),
            getText(R.string.text_clear_browser_history_warning), null, null, false,
            null, null, null, null, null, 98
        )?.also {
            it.setOnClickForPositiveButton(ClickDispatcher(8, this, it))
            it.show()
        }
    }

    override fun onHistoryClick(history: HistoryModel) {
        openHistory(history)
    }

    /** Hands the entry's URL back to the main screen, which loads it in the browser page. */
    fun openHistory(history: HistoryModel) {
        logger.d("openHistory(): ${history.historyUrl}")
        setResult(RESULT_OK, Intent().putExtra("ACTIVITY_RESULT_KEY", history.historyUrl))
        closeActivity(true)
    }

    /** Shows the stored history again from its first page. */
    @Suppress("NotifyDataSetChanged")
    fun refreshHistoryList() {
        val adapter = getHistoryAdapter()
        adapter.currentIndex = 0
        adapter.historyList.clear()
        adapter.notifyDataSetChanged()
        adapter.loadMore()
    }

    /** An entry was changed: the rows are bound again from the loaded entries. */
    @Suppress("NotifyDataSetChanged")
    fun onActionSucceeded() {
        logger.d("onActionSucceeded()")
        getHistoryAdapter().notifyDataSetChanged()
    }
}
