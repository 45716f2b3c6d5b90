package webview

import actions.ActivityRef
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.browser.PopupBuilder
import app.download.ui.EventBus
import app.tasks2.ClickDispatcher
import app.ui.actions.UrlCopyHolder
import app.ui.actions.VideoUrlTask
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import com.aio.video_downloader.R
import webengine.VideoItemHolder

/**
 * Lists the links extracted from the page of [engine]: a video link shows the info line that
 * VideoUrlTask reads from it (its resolution and size) and its address, and a tap on it leads to
 * the download prompt (ClickDispatcher 10).
 */
class ExtractedLinksAdapter(
    val builder: PopupBuilder,
    val engine: ActivityRef,
    val links: ArrayList<*>?,
) : BaseAdapter() {

    override fun getCount(): Int = links?.size ?: 0

    override fun getItem(position: Int): Any? = links?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_browser_link_1, parent, false)
        val holder = row.tag as UrlCopyHolder? ?: UrlCopyHolder(row).also { row.tag = it }
        val urlView = row.findViewById<TextView>(R.id.txt_link_url)
        val item = getItem(position)
        if (item is VideoUrlInfo) {
            holder.infoView.text = item.infoCached
            urlView.text = item.fileUrl
            engine.owner.getMotherActivity()?.let { EventBus.executeInBackground(VideoUrlTask(item, holder, it)) }
            row.setOnClickListener(ClickDispatcher(10, item, VideoItemHolder(builder, engine)))
        } else {
            holder.infoView.text = item?.toString()
            urlView.text = ""
            row.setOnClickListener(null)
        }
        return row
    }
}
