package browser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.browser.history.HistoryModel
import com.aio.video_downloader.R
import helpers.AppContextHolder

/**
 * The rows of the history screen: each visited page's title and URL. The history is read a page
 * of [PAGE_SIZE] entries at a time; [currentIndex] is where the next page starts.
 */
class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.Row>() {

    /** The entries loaded so far. */
    val historyList = ArrayList<HistoryModel>()

    /** Index in the stored history of the first entry not loaded yet. */
    var currentIndex = 0

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.txt_link_title)!!
        val url: TextView = view.findViewById<TextView>(R.id.txt_link_url)!!
    }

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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.item_browser_link_1, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val history = historyList[position]
        holder.title.text = history.historyTitle
        holder.url.text = history.historyUrl
    }

    override fun getItemCount(): Int = historyList.size

    companion object {
        const val PAGE_SIZE = 50
    }
}
