package webview

import actions.ActivityRef
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.browser.PopupBuilder
import app.tasks2.ClickDispatcher
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import app.util2.StringUtils
import com.aio.video_downloader.R
import webengine.VideoItemHolder

/**
 * Lists the links extracted from the page of [engine]: a video link shows its info line and its
 * address, and a tap on it leads to the download prompt (ClickDispatcher 10).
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
        val titleView = row.findViewById<TextView>(R.id.txt_link_title)
        val urlView = row.findViewById<TextView>(R.id.txt_link_url)
        val item = getItem(position)
        if (item is VideoUrlInfo) {
            // A link whose size and resolution were not read gets the values a failed lookup
            // leaves (VideoUrlTask): one resolution, "unknown", not HLS.
            if (item.infoCached.isEmpty()) {
                item.totalResolutions = 1
                item.fileResolution = StringUtils.getAppString(R.string.title_unknown)
                item.isM3U8 = false
                item.infoCached = parent.context.getString(R.string.title_video_type_mp4_resolution, item.fileResolution)
            }
            titleView.text = item.infoCached
            urlView.text = item.fileUrl
            row.setOnClickListener(ClickDispatcher(10, item, VideoItemHolder(builder, engine)))
        } else {
            titleView.text = item?.toString()
            urlView.text = ""
            row.setOnClickListener(null)
        }
        return row
    }
}
