package app.download.cache

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.engines.downloader.DownloadDataModel
import com.aio.video_downloader.R
import java.lang.ref.WeakReference

/** Binds one active-download row to its model; made once per row and kept in the row's tag. */
class DownloadItemBinder(itemView: View) {
    val itemViewRef = WeakReference(itemView)

    fun getItemView(): View? = itemViewRef.get()

    /** True while the row's message dialog is open; closing the dialog clears it. */
    var isMessageShown = false

    /** Whether the thumbnail on the row came from the cache (the row's image setters write it). */
    @JvmField
    var thumbnailLoaded = false

    fun getThumbnailView(): ImageView? = ViewLookup(this, 0).invoke() as ImageView?

    fun getSecondaryImageView(): ImageView? = ViewLookup(this, 10).invoke() as ImageView?

    /** Shows the model's name, status line and folder kind; a running download shows its indicator. */
    fun bind(model: DownloadDataModel) {
        val view = getItemView() ?: return
        view.findViewById<TextView>(R.id.txt_file_name)?.text = model.fileName
        view.findViewById<TextView>(R.id.txt_download_status)?.text = statusLine(model)
        view.findViewById<ImageView>(R.id.img_private_folder_indicator)?.setImageResource(
            if (model.globalSettings.defaultDownloadLocation == 1) R.drawable.ic_button_lock else R.drawable.ic_button_folder
        )
        view.findViewById<View>(R.id.img_active_indicator)?.visibility =
            if (model.isRunning) View.VISIBLE else View.INVISIBLE
    }

    /** For example "Started downloading | 42% | 1.5 MB/s", or the status alone when it is not running. */
    private fun statusLine(model: DownloadDataModel): String {
        if (!model.isRunning) return model.statusInfo
        val parts = arrayListOf(model.statusInfo)
        if (model.progressPercentageInFormat.isNotEmpty()) parts.add(model.progressPercentageInFormat + "%")
        if (model.realtimeSpeedInFormat.isNotEmpty()) parts.add(model.realtimeSpeedInFormat)
        return parts.filter { it.isNotEmpty() }.joinToString(" | ")
    }
}
