package g6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.actions.BrowserTabViewHolder
import app.ui.actions.WebViewClickListener
import app.ui.main.MotherActivity
import com.aio.video_downloader.R

/**
 * The rows of the open-tabs drawer: each tab's favicon, title and address. A tap on a row puts the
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
        val icon = engine?.favicons?.get(webView)
        if (icon != null) row.faviconView.setImageBitmap(icon)
        else row.faviconView.setImageResource(R.drawable.ic_image_default_favicon)
        row.browserTabInfo.setOnClickListener(WebViewClickListener(tabManager, webView, row))
        row.closeButton.setOnClickListener(WebViewClickListener(tabManager, row, webView))
    }
}
