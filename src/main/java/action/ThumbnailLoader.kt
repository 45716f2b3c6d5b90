package action

import android.graphics.Bitmap
import app.core.engines.downloader.DownloadDataModel
import app.download.ui.BackgroundTask
import app.tasks2.MediaUiUtils
import app.ui.home.DownloadItemViewHolder
import java.io.File

/**
 * Loads the thumbnail of a recent-download tile off the main thread: the stored thumbnail when
 * there is one, else the file's own image, video frame or cover art, else the thumbnail the
 * download came with. The placeholder thumbnailDrawableID, already set by the adapter, stays when
 * none gives a picture.
 */
class ThumbnailLoader(
    private val thumbnailDrawableID: Int,
    private val model: DownloadDataModel,
    private val holder: DownloadItemViewHolder,
    private val destinationFile: File
) : BackgroundTask {

    private var bitmap: Bitmap? = null

    override fun execute() {
        val thumbFile = File(model.thumbPath)
        bitmap = if (model.thumbPath.isNotEmpty() && thumbFile.isFile) {
            MediaUiUtils.decodeImageFile(thumbFile)
        } else {
            MediaUiUtils.loadThumbnail(destinationFile, model.thumbnailUrl.ifEmpty { null })
        }
    }

    override fun dispatchUiUpdate() {
        bitmap?.let { holder.thumbnailView.setImageBitmap(it) }
    }
}
