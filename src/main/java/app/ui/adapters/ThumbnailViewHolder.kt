/*
 * Binds a download row's thumbnail, site favicon and media-duration badge, and resets them when
 * the row is reused. The holder keeps only a weak reference to the row view and looks up its child
 * views once, when it is built. The companion suspend functions each take a holder and a
 * DownloadDataModel; they do file and bitmap work on Dispatchers.IO and touch views on
 * Dispatchers.Main. bindThumbnail tries sources in a fixed order: the downloaded file itself, a
 * stored thumbPath, then a newly generated bitmap that is saved and written back to the model.
 * clear cancels jobs started in coroutineScope before it releases images and listeners.
 */
package app.ui.adapters

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.engines.downloader.DownloadDataModel
import helpers.AppContextHolder
import shared.AppServices
import com.aio.video_downloader.R
import com.bumptech.glide.Glide
import app.storage.hasExtension
import app.tasks2.MediaUiUtils
import filetypes.FileExtensions
import app.download.ui.ActivityJobRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext
import com.bumptech.glide.signature.ObjectKey
import java.io.File
import java.lang.ref.WeakReference
import java.net.URLConnection

class ThumbnailViewHolder(layout: View) {
    private val logger = ActivityJobRegistry(ThumbnailViewHolder::class.java)
    /**
     * A weak reference, so the holder does not keep the row view alive; once the view is
     * collected, getView returns null and every view property below is null.
     */
    private val viewRef: WeakReference<View> = WeakReference(layout)
    val thumbnailCache = BitmapLruCache(500)
    /** Styled file names already built, by key, so a rebound row reuses them. */
    val spannableCache = HashMap<String, android.text.Spannable>()
    val previewCache = BitmapLruCache(500)
    /**
     * SupervisorJob keeps one failed child from cancelling the others or the scope, and
     * Main.immediate runs a launch at once when the caller is already on the main thread.
     */
    @JvmField val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    @JvmField val NO_THUMB_AVAILABLE_PLACEHOLDER_ID: Int = R.drawable.image_no_thumb_available

    companion object {
        private val DEFAULT_FAVICON_PLACEHOLDER_ID = R.drawable.ic_image_default_favicon

        /**
         * The placeholder is set first so an image left from a previously bound row is replaced at
         * once; every early return below leaves that placeholder showing.
         */
        suspend fun bindThumbnail(
            thumbnailViewHolder: ThumbnailViewHolder,
            downloadDataModel: DownloadDataModel
        ) {
            val downloadSavedFile = downloadDataModel.getDestinationFile()
            val placeholderImageId = downloadDataModel.getThumbnailDrawableID()
            val placeholderImage = AppContextHolder.getAppContext().resources.getDrawable(placeholderImageId, null)
            withContext(Dispatchers.Main) {
                thumbnailViewHolder.thumbnailImage?.setImageDrawable(placeholderImage)
            }

            if (downloadDataModel.globalSettings.downloadHideVideoThumbnail) {
                withContext(Dispatchers.Main) {
                    thumbnailViewHolder.thumbnailImage?.setImageDrawable(placeholderImage)
                }
                return
            }

            val thumbnailImageView = thumbnailViewHolder.thumbnailImage
            // The MIME type is guessed from the file name's extension alone, e.g. "photo.png"
            // gives image/png and is loaded straight from the destination path, while "clip.mp4"
            // falls through; an unknown extension gives null and also falls through.
            var task: Boolean = withContext(Dispatchers.Main) {
                // Image downloads are shown straight from the downloaded file
                val mimeType = URLConnection.guessContentTypeFromName(downloadDataModel.fileName)
                if (mimeType != null && mimeType.startsWith("image/")) {
                    loadFileThumbnail(
                        thumbnailViewHolder,
                        thumbnailImageView,
                        downloadDataModel.getDestinationFile().absolutePath,
                        placeholderImageId
                    )
                    true
                } else {
                    false
                }
            }
            if (task) {
                return
            }

            // A non-empty thumbPath, stored by an earlier bind at the end of this method, is
            // loaded directly and the generation steps are skipped.
            val thumbPath = downloadDataModel.thumbPath
            if (thumbPath.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    loadFileThumbnail(thumbnailViewHolder, thumbnailViewHolder.thumbnailImage, thumbPath, placeholderImageId)
                }
                return
            }

            // Runs on IO from the saved file and the model's thumbnailUrl; a null result leaves
            // the placeholder in place.
            val bitmap: Bitmap? = withContext(Dispatchers.IO) {
                MediaUiUtils.loadThumbnail(downloadSavedFile, downloadDataModel.thumbnailUrl)
            }

            if (bitmap == null) {
                return
            }
            // A frame made only of black pixels is not kept either; a later bind tries again.
            val probe = Bitmap.createScaledBitmap(bitmap, 64, maxOf(1, 64 * bitmap.height / maxOf(1, bitmap.width)), false)
            if ((0 until probe.width).all { x -> (0 until probe.height).all { y -> probe.getPixel(x, y) == -16777216 } }) {
                return
            }

            // Portrait frames are rotated before being stored as the thumbnail
            var scaledBitmap: Bitmap = bitmap
            // Only a strictly taller frame is rotated, e.g. 720x1280; square frames are stored as
            // they are.
            if (bitmap.height > bitmap.width) {
                scaledBitmap = MediaUiUtils.rotateBitmap(bitmap, 270.0f)
            }

            // The name depends only on downloadId, so each download always maps to the same
            // thumbnail file name.
            val fileName = "${downloadDataModel.downloadId}_download.jpg"
            val generatedThumbPath: String? = withContext(Dispatchers.IO) {
                MediaUiUtils.saveBitmapToFile(fileName, scaledBitmap)
            }
            if (generatedThumbPath == null) {
                return
            }

            // Persisting thumbPath makes the next bind of this download take the thumbPath branch
            // above instead of decoding again.
            downloadDataModel.thumbPath = generatedThumbPath
            downloadDataModel.updateInStorage()
            withContext(Dispatchers.Main) {
                loadFileThumbnail(
                    thumbnailViewHolder,
                    thumbnailViewHolder.thumbnailImage,
                    downloadDataModel.thumbPath,
                    placeholderImageId
                )
            }
        }


        /**
         * Shows the default favicon first, then replaces it with the cached favicon file for the
         * model's siteReferrer when one exists; with thumbnails hidden, the default stays.
         */
        suspend fun loadSiteThumbnail(
            thumbnailViewHolder: ThumbnailViewHolder,
            downloadDataModel: DownloadDataModel
        ) {
            val placeholderDrawableId = DEFAULT_FAVICON_PLACEHOLDER_ID
            withContext(Dispatchers.Main) {
                thumbnailViewHolder.faviconImage?.setImageResource(DEFAULT_FAVICON_PLACEHOLDER_ID)
            }

            if (downloadDataModel.globalSettings.downloadHideVideoThumbnail) {
                withContext(Dispatchers.Main) {
                    thumbnailViewHolder.faviconImage?.setImageResource(placeholderDrawableId)
                }
                return
            }

            try {
                // With no cached path for the referrer, the method returns and the default favicon
                // set above remains.
                val faviconFilePath = AppServices.getFaviconCache()
                    .getFaviconPath(downloadDataModel.siteReferrer) ?: return

                val faviconFile = File(faviconFilePath)
                // A missing path, or a path that names a directory, also keeps the default
                // favicon.
                if (!faviconFile.exists() || !faviconFile.isFile) {
                    return
                }

                val lastModified = File(faviconFilePath).lastModified()
                // Keying Glide's cache on the modification time means a favicon rewritten at the
                // same path is loaded fresh and not taken from the cache.
                val signature = ObjectKey(lastModified)
                val fileUri = Uri.fromFile(faviconFile)

                withContext(Dispatchers.Main) {
                    thumbnailViewHolder.faviconImage?.let { faviconView ->
                        Glide.with(faviconView)
                            .load(fileUri)
                            .signature(signature)
                            .placeholder(placeholderDrawableId)
                            .into(faviconView)
                    }
                }
            } catch (e: Exception) {
                e.message
                withContext(Dispatchers.Main) {
                    thumbnailViewHolder.faviconImage?.setImageResource(placeholderDrawableId)
                }
            }
        }

        /**
         * Must run on the main thread, as its callers ensure, because Glide starts loads into a
         * view there; a null imageView does nothing.
         */
        fun loadFileThumbnail(thumbnailViewHolder: ThumbnailViewHolder, imageView: ImageView?, filePath: String, placeholderResId: Int) {
            if (imageView != null) {
                val uri = Uri.fromFile(File(filePath))
                val lastModified = File(filePath).lastModified()
                // The signature makes a file regenerated at the same path, such as a new
                // thumbnail, miss Glide's cached entry for the old content.
                val signature = ObjectKey(lastModified)

                Glide.with(imageView)
                    .load(uri)
                    .signature(signature)
                    .placeholder(placeholderResId)
                    .into(imageView)
            }
        }

        /**
         * Shows the duration badge and play indicator only for files whose name has a video or
         * audio extension and whose stored duration is non-empty; otherwise both are hidden.
         */
        suspend fun bindMediaDuration(
            thumbnailViewHolder: ThumbnailViewHolder,
            downloadModel: DownloadDataModel
        ) {
            var fileName = downloadModel.fileName
            val isValidDuration = fileName.hasExtension(FileExtensions.videos) ||
                fileName.hasExtension(FileExtensions.audios)

            // Every parenthesis is removed, e.g. "(03:25)" becomes "03:25"; a value of just "()"
            // becomes empty and hides the badge.
            var cleanedDuration = downloadModel.mediaFilePlaybackDuration.replace("(", "")
            cleanedDuration = cleanedDuration.replace(")", "")

            withContext(Dispatchers.Main) {
                if (isValidDuration && cleanedDuration.isNotEmpty()) {
                    thumbnailViewHolder.mediaDurationText?.text = cleanedDuration
                    thumbnailViewHolder.mediaDurationContainer?.visibility = View.VISIBLE
                    thumbnailViewHolder.playIndicator?.visibility = View.VISIBLE
                } else {
                    // Only visibility changes here; mediaDurationText keeps whatever text it last
                    // had.
                    thumbnailViewHolder.mediaDurationContainer?.visibility = View.GONE
                    thumbnailViewHolder.playIndicator?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * These initializers run after viewRef is assigned, because Kotlin initializes properties in
     * declaration order and viewRef is declared above, so getView is already usable here.
     */
    val finishButtonRow: RelativeLayout? = getView()?.findViewById(R.id.button_finish_download_row)
    @JvmField val thumbnailImage: ImageView? = getView()?.findViewById(R.id.img_file_thumbnail)
    @JvmField val faviconImage: ImageView? = getView()?.findViewById(R.id.img_site_favicon)
    @JvmField val fileNameText: TextView? = getView()?.findViewById(R.id.txt_file_name)
    val metaDataContainer: View? = getView()?.findViewById(R.id.container_meta_data_info)
    @JvmField val fileInfoText: TextView? = getView()?.findViewById(R.id.txt_file_info)
    val mediaDurationText: TextView? = getView()?.findViewById(R.id.txt_media_duration)
    @JvmField val mediaDurationContainer: View? = getView()?.findViewById(R.id.container_media_duration)
    @JvmField val playIndicator: View? = getView()?.findViewById(R.id.img_media_play_indicator)
    @JvmField val fileTypeIndicator: ImageView? = getView()?.findViewById(R.id.img_file_type_indicator)
    val openFileButton: ImageView? = getView()?.findViewById(R.id.btn_open_download_file)
    val privateFolderIndicator: ImageView? = getView()?.findViewById(R.id.img_private_folder_indicator)
    @JvmField val newIndicator: ImageView? = getView()?.findViewById(R.id.img_new_indicator)


    fun getView(): View? {
        return viewRef.get()
    }

    /**
     * Jobs are cancelled first, so a bind suspended in withContext cannot set an image after the
     * views are reset. Each step sits in its own try, and an exception ends clear at that step,
     * skipping all later steps.
     */
    fun clear() {
        try {
            coroutineScope.coroutineContext.cancelChildren()
        } catch (e: Exception) {
            e.message
            return
        }

        // Clearing through Glide cancels any request still targeting the view before the drawable
        // is nulled below.
        thumbnailImage?.run {
            try {
                Glide.with(this).clear(this)
            } catch (e: Exception) {
                e.message
                return
            }
        }

        faviconImage?.run {
            try {
                Glide.with(this).clear(this)
            } catch (e: Exception) {
                e.message
                return
            }
        }

        try {
            thumbnailImage?.setImageDrawable(null)
            faviconImage?.setImageDrawable(null)
            newIndicator?.setImageDrawable(null)
        } catch (e: Exception) {
            e.message
            return
        }

        // Removing both listeners and the clickable flag keeps a recycled row from firing handlers
        // that were set for its previous download.
        try {
            finishButtonRow?.run {
                setOnClickListener(null)
                setOnLongClickListener(null)
                isClickable = false
            }
        } catch (e: Exception) {
            e.message
            return
        }
    }
}
