/*
 * Suspend block that fills one part of a ThumbnailViewHolder from a DownloadDataModel: the
 * file-type icon, the file name, or the folder icon. Each branch checks scope.isActive first, so a
 * cancelled binding leaves the holder's views unchanged. Icons load through Glide into the
 * holder's own ImageViews.
 */
package app.ui.adapters

import app.core.engines.downloader.DownloadDataModel
import app.storage.hasExtension
import filetypes.FileExtensions
import app.ui.anim.ViewUtils
import app.ui.tasks.CachedSpanCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import com.aio.video_downloader.R
import com.bumptech.glide.Glide

// actionType 0 sets the file type icon, 1 the file name, any other value the folder icon.
class ItemIconUpdater(
    private val holder: ThumbnailViewHolder,
    private val model: DownloadDataModel,
    private val actionType: Int = 0
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (actionType) {
            0 -> {
                if (scope.isActive) {
                    val fileName = model.fileName
                    // The first matching list wins, so the order matters: a name whose extension
                    // appears in both images and videos gets the images icon.
                    val icon = when {
                        fileName.hasExtension(FileExtensions.images) -> R.drawable.ic_button_images
                        fileName.hasExtension(FileExtensions.audios) -> R.drawable.ic_button_audio
                        fileName.hasExtension(FileExtensions.videos) -> R.drawable.ic_button_video
                        fileName.hasExtension(FileExtensions.documents) -> R.drawable.ic_button_document
                        fileName.hasExtension(FileExtensions.archives) -> R.drawable.ic_button_archives
                        fileName.hasExtension(FileExtensions.programs) -> R.drawable.ic_button_programs
                        else -> R.drawable.ic_button_file
                    }
                    holder.fileTypeIndicator?.let { Glide.with(it).load(icon).into(it) }
                }
            }

            1 -> {
                val titleView = holder.fileNameText
                if (titleView != null && scope.isActive) {
                    // Styled names are cached per download ID as a string.
                    val key = model.downloadId.toString()
                    val cachedName = holder.spannableCache[key]
                    // A cached span is reused only while its text still equals the current file
                    // name, so a renamed file falls through to restyling.
                    if (cachedName != null && cachedName.toString() == model.fileName) {
                        titleView.text = cachedName
                        titleView.background = null
                    } else {
                        // The plain name is shown at once; applyStyledText then styles it and
                        // refreshes the cache through CachedSpanCallback.
                        titleView.text = model.fileName
                        titleView.background = null
                        ViewUtils.applyStyledText(titleView, holder.coroutineScope, CachedSpanCallback(21, holder, key), 1)
                    }
                }
            }

            else -> {
                if (scope.isActive) {
                    // defaultDownloadLocation 1 selects the private-folder icon, and any other
                    // value the normal folder icon.
                    val icon = if (model.globalSettings.defaultDownloadLocation == 1) R.drawable.ic_button_private_folder
                    else R.drawable.ic_button_folder
                    holder.privateFolderIndicator?.let { Glide.with(it).load(icon).into(it) }
                }
            }
        }
    }
}
