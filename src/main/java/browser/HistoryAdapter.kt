package browser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.browser.history.HistoryModel
import app.ui.click.HistoryItemHolder
import app.ui.click.HistoryPresenter
import app.ui.main.fragments.browser.activities.HistoryActivity
import com.aio.video_downloader.R
import helpers.AppContextHolder

/**
 * The rows of the history screen: each visited page's title and URL. The history is read a page
 * of [PAGE_SIZE] entries at a time; [currentIndex] is where the next page starts. Taps go to
 * [clickListener], long presses to [longClickListener].
 */
class HistoryAdapter(
    private val activity: HistoryActivity?,
    clickListener: HistoryPresenter.Listener?,
    private val longClickListener: HistoryActivity?,
) : RecyclerView.Adapter<HistoryItemHolder>() {

    private val presenter = HistoryPresenter().apply { listener = clickListener }

    /** The entries loaded so far. */
    val historyList = ArrayList<HistoryModel>()

    /** Index in the stored history of the first entry not loaded yet. */
    var currentIndex = 0

    /** Adds the next page of the stored history; nothing happens once all of it is loaded. */
    fun loadMore() {
        val library = AppContextHolder.getHistory().historyLibrary
        if (currentIndex >= library.size) return
        val end = minOf(currentIndex + PAGE_SIZE, library.size)
        val start = historyList.size
        historyList.addAll(library.subList(currentIndex, end))
        currentIndex = end
        notifyItemRangeInserted(start, historyList.size - start)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryItemHolder =
        HistoryItemHolder(
            LayoutInflater.from(activity ?: parent.context).inflate(R.layout.item_browser_link_1, parent, false),
            longClickListener
        )

    override fun onBindViewHolder(holder: HistoryItemHolder, position: Int) {
        holder.bind(historyList[position], presenter)
    }

    override fun getItemCount(): Int = historyList.size

    companion object {
        const val PAGE_SIZE = 50
    }
}
