package app.download.cache

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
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

    /** A download of unknown size gives no frame: the row shows the no-thumbnail image. */
    fun showUnknownSizeThumbnail(model: DownloadDataModel) {
        getThumbnailView()?.setImageResource(R.drawable.image_no_thumb_available)
    }

    /** Until a frame can be taken, the row shows the icon of the file's kind. */
    fun showPendingThumbnail(model: DownloadDataModel) {
        getThumbnailView()?.setImageResource(model.getThumbnailDrawableID())
    }

    /** Shows the thumbnail saved at [path], or the drawable [defaultThumb] when it can't be read. */
    fun loadThumbnailFile(path: String, defaultThumb: Int) {
        val view = getThumbnailView() ?: return
        val bitmap = BitmapFactory.decodeFile(path)
        if (bitmap != null) view.setImageBitmap(bitmap) else view.setImageResource(defaultThumb)
    }

    fun showThumbnailDrawable(drawable: Drawable, fromCache: Boolean) {
        getThumbnailView()?.setImageDrawable(drawable)
        thumbnailLoaded = fromCache
    }

    fun showThumbnailUri(uri: Uri, fromCache: Boolean) {
        getThumbnailView()?.setImageURI(uri)
        thumbnailLoaded = fromCache
    }

    /** Thumbnails are left out when the download's settings hide them. */
    fun shouldShowNoThumbnail(model: DownloadDataModel): Boolean = model.globalSettings.downloadHideVideoThumbnail

    /** Reads the media duration of the file once, for the row's duration label. */
    fun updateFileInfo(model: DownloadDataModel) {
        if (model.mediaFilePlaybackDuration.isEmpty()) {
            model.mediaFilePlaybackDuration = formatting.UrlResolver.formatPlaybackDuration(model)
        }
    }

    fun showMediaDuration(duration: String) {
        (ViewLookup(this, 7).invoke() as TextView?)?.text = duration
        (ViewLookup(this, 8).invoke() as View?)?.visibility = View.VISIBLE
    }

    fun hideMediaDuration() {
        (ViewLookup(this, 8).invoke() as View?)?.visibility = View.GONE
    }

    companion object {
        /** Shows the model's saved thumbnail on the row, or the icon of the file's kind. */
        @JvmStatic
        fun setThumbnail(binder: DownloadItemBinder, model: DownloadDataModel) =
            binder.loadThumbnailFile(model.thumbPath, model.getThumbnailDrawableID())
    }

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
