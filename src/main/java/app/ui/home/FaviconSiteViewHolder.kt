/*
 * Holds the favicon and site-name views of one site tile. It attaches a ClickHandler to the whole
 * row, passing this holder.
 */
package app.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.convert.ClickHandler
import com.aio.video_downloader.R

class FaviconSiteViewHolder(
    private val rootView: View,
    val itemClickListener: Function1<*, *>?
) : RecyclerView.ViewHolder(rootView) {

    /**
     * The !! fails when the holder is built if the layout lacks the id.
     */
    val faviconView: ImageView = rootView.findViewById(R.id.img_site_favicon)!!
    val siteNameView: TextView = rootView.findViewById(R.id.txt_favicon_site_name)!!

    init {
        rootView.setOnClickListener(ClickHandler(this, 11))
    }
}
