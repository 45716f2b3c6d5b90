package app.ui.actions

import android.view.View
import android.widget.TextView
import com.aio.video_downloader.R

/**
 * A row of the found-videos list (ExtractedLinksAdapter): the line that tells what the link holds
 * (VideoUrlTask fills it), the text last shown there, and the row's download mark, hidden when the
 * link could not be read (MultiTask 11).
 */
class UrlCopyHolder(row: View) {
    val infoView: TextView = row.findViewById(R.id.txt_link_title)
    var infoText = ""
    val actionView: View = row.findViewById(R.id.img_link_action)
}
