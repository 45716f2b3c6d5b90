/*
 * Holds one browser tab row: its position, its inflated layout and the owning activity. It looks
 * up the tab's info area, favicon, title, url and close button once, at construction. Two holders
 * are equal only when position, layout and activity all match.
 */
package app.ui.actions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.main.MotherActivity
import com.aio.video_downloader.R

//custom Android View Holder
class BrowserTabViewHolder(@JvmField val position: Int, val layoutView: View, safeMotherActivityRef:MotherActivity) {

    val activity = safeMotherActivityRef
    /**
     * Each lookup ends in !!, so a layout missing any of these ids throws at construction instead
     * of later.
     */
    val browserTabInfo: View = layoutView.findViewById<View>(R.id.browser_tab_info)!!
    val faviconView: ImageView = layoutView.findViewById<ImageView>(R.id.btn_tab_favicon)!!
    val titleView: TextView = layoutView.findViewById<TextView>(R.id.browser_tab_title)!!
    val urlView: TextView = layoutView.findViewById<TextView>(R.id.browser_tab_url)!!
    val closeButton: View = layoutView.findViewById<View>(R.id.btn_browser_tab_close)!!

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrowserTabViewHolder) return false
        if (position != other.position) return false
        if (layoutView != other.layoutView) return false
        if (activity != other.activity) return false
        return true
    }

    /**
     * Uses the same three fields as equals. For example, position 2 gives (31*2 + layout hash)*31
     * + activity hash.
     */
    override fun hashCode(): Int {
        var result = position
        result = 31 * result + layoutView.hashCode()
        result = 31 * result + activity.hashCode()
        return result
    }

    override fun toString(): String {
        return "ViewHolder(position=$position, layoutView=$layoutView, safeMotherActivityRef=$activity)"
    }

}
