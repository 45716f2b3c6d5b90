package app.ui.main.fragments.browser.activities

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.bases.BaseActivity
import app.download.ui.LogHelper
import browser.HistoryAdapter
import com.aio.video_downloader.R

/**
 * The browsing history screen, opened from the home page. Entries load a page at a time, the
 * next page when the list is scrolled to its end.
 */
class HistoryActivity : BaseActivity() {
    val logger = LogHelper(HistoryActivity::class.java)

    private val historyAdapterInstance by lazy { HistoryAdapter() }

    override fun getPosition(): Int = R.layout.activity_history_1

    override fun onDismiss() {
        val list = findViewById<RecyclerView>(R.id.list_history)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = historyAdapterInstance
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) historyAdapterInstance.loadMore()
            }
        })
        historyAdapterInstance.loadMore()
    }

    fun getHistoryAdapter(): HistoryAdapter = historyAdapterInstance

    /** An entry was changed: the rows are bound again from the loaded entries. */
    @Suppress("NotifyDataSetChanged")
    fun onActionSucceeded() {
        logger.d("onActionSucceeded()")
        historyAdapterInstance.notifyDataSetChanged()
    }
}
