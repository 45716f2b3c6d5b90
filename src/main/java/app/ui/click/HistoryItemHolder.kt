package app.ui.click

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.browser.history.HistoryModel
import app.download.ui.LogHelper
import app.tasks2.ClickDispatcher
import app.ui.main.fragments.browser.activities.HistoryActivity
import com.aio.video_downloader.R

/**
 * One row of the history list: the page's title and URL. A tap goes to the presenter's listener
 * (ClickDispatcher 9), a long press opens the options popup on [listener]
 * (BrowserLongClickListener 1).
 */
class HistoryItemHolder(view: View, val listener: HistoryActivity?) : RecyclerView.ViewHolder(view) {
    val logger = LogHelper(HistoryItemHolder::class.java)
    private val title: TextView = view.findViewById<TextView>(R.id.txt_link_title)!!
    private val url: TextView = view.findViewById<TextView>(R.id.txt_link_url)!!

    fun bind(history: HistoryModel, presenter: HistoryPresenter) {
        title.text = history.historyTitle
        url.text = history.historyUrl
        itemView.setOnClickListener(ClickDispatcher(9, presenter, history))
        itemView.setOnLongClickListener(BrowserLongClickListener(1, this, history))
    }
}
