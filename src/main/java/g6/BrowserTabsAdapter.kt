package g6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.download.ui.ActivityJobRegistry
import app.player.listeners.MultiTask
import app.ui.actions.BrowserTabViewHolder
import app.ui.actions.WebViewClickListener
import app.ui.main.MotherActivity
import com.aio.video_downloader.R

/**
 * The rows of the open-tabs drawer: each tab's site icon, title and address. A tap on a row puts the
 * tab in front; its close button closes it (WebViewClickListener).
 */
class BrowserTabsAdapter(
    private val tabManager: ActivityHolder,
    private val activity: MotherActivity
) : RecyclerView.Adapter<BrowserTabsAdapter.RowHolder>() {

    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = tabManager.openTabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_browser_tab_1, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val webView = tabManager.openTabs[position]
        val row = BrowserTabViewHolder(position, holder.itemView, activity)
        val url = webView.url.orEmpty()
        val engine = activity.browserFragment?.webEngine()
        row.titleView.text = engine?.titles?.get(webView)?.takeIf { it.isNotEmpty() } ?: url
        row.urlView.text = url
        // The site's icon comes from the favicon cache, off the main thread (MultiTask 13, 14).
        row.faviconView.setImageResource(R.drawable.ic_image_default_favicon)
        if (url.isNotEmpty()) ActivityJobRegistry.executeInBackground { MultiTask(13, url, row).execute() }
        row.browserTabInfo.setOnClickListener(WebViewClickListener(tabManager, webView, row))
        row.closeButton.setOnClickListener(WebViewClickListener(tabManager, row, webView))
    }
}
