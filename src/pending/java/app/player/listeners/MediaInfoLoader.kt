package app.player.listeners

import android.media.MediaMetadataRetriever
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.TextView
import app.core.engines.downloader.DownloadDataModel
import helpers.AppContextHolder
import com.aio.video_downloader.R
import app.convert.MediaInfoBuilder
import app.util2.StringUtils

/**
 * Index 0 fills a TextView with media info and returns Unit. Index 1 and any other index pass a
 * Throwable to the read or write failure handler and return its result.
 */
class MediaInfoLoader(
    private val dataModel: DownloadDataModel,
    private val index: Int
) : (Any?) -> Any? {
    override operator fun invoke(param: Any?): Any? {
        return when (index) {
            0 -> {
                (param as TextView).also { textView ->
                    // Set the text view to align with the start of the screen
                    textView.gravity = Gravity.START
                    // Enable clickable links in the text view
                    textView.linksClickable = true
                    // Build the media info string, or an error text if the file can't be read
                    val destinationFile = dataModel.getDestinationFile()
                    // Any exception while reading metadata is replaced by a localized error text,
                    // so the view always gets some text.
                    val mediaInfo = try {
                        // use releases the retriever even when setDataSource throws.
                        MediaMetadataRetriever().use { retriever ->
                            retriever.setDataSource(destinationFile.path)
                            MediaInfoBuilder.buildMediaInfo(retriever, dataModel, destinationFile)
                        }
                    } catch (error: Exception) {
                        AppContextHolder.getAppInstance().getString(R.string.text_failed_to_load_media_info)
                    }
                    // The text is parsed as HTML, so link markup in it becomes tappable through
                    // LinkMovementMethod.
                    textView.text = StringUtils.htmlToSpanned(mediaInfo)
                    // Make the link clickable and handle movement
                    textView.movementMethod = LinkMovementMethod.getInstance()
                }
                Unit
            }

            1 -> DownloadDataModel.onReadFailure(dataModel, param as Throwable)
            else -> DownloadDataModel.onWriteFailure(dataModel, param as Throwable)
        }
    }
}
