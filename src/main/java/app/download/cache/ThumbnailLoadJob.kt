/*
 * Fills a download list item's thumbnail and duration from a DownloadDataModel, switching to
 * Dispatchers.Main for the target's show and load calls. The variant selects the step: 0 finds or
 * builds a thumbnail image, and 1 shows or hides the media duration. Variant 2 chooses between a
 * placeholder, a thumbnail URI and variant 0, and any other value runs 2, updateFileInfo and 1 in
 * that order. Variant 0 stores a generated image in thumbPath and persists it, so later runs load
 * the saved file directly.
 */
package app.download.cache

import android.content.res.Resources
import android.graphics.BitmapFactory
import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import app.tasks2.MediaUiUtils
import com.aio.video_downloader.R
import app.storage.hasExtension
import gm.DocumentFileUtils
import helpers.AppContextHolder
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.mp4.MediaExtensions

class ThumbnailLoadJob(
    private val variant: Int,
    private val downloadModel: DownloadDataModel,
    private val target: DownloadItemBinder
) {
    suspend fun run() {
        when (variant) {
            0 -> {
                val context = this.target
                val dmd = this.downloadModel
                if (dmd.isUnknownFileSize) {
                    withContext(Dispatchers.Main) { context.showUnknownSizeThumbnail(dmd) }
                    return
                }
                val videoInfo = dmd.videoInfo
                val videoFormat = dmd.videoFormat
                val thumbPath = dmd.thumbPath
                // The pending placeholder needs all three conditions. For example, progress 3 with
                // no video thumbnail URL and an empty thumbnailUrl shows it, while progress 6 goes
                // on to extract a thumbnail.
                if (dmd.progressPercentage <= 5L && videoInfo?.videoThumbnailUrl == null &&
                    dmd.thumbnailUrl.length <= 0
                ) {
                    withContext(Dispatchers.Main) { context.showPendingThumbnail(dmd) }
                    return
                }
                if (context.isMessageShown) {
                    return
                }
                val thumbnailDrawableID = dmd.getThumbnailDrawableID()
                // A saved thumbnail is reused only if its file still exists; otherwise a new one
                // is built below.
                if (thumbPath.length > 0 && File(thumbPath).exists()) {
                    withContext(Dispatchers.Main) { context.loadThumbnailFile(thumbPath, thumbnailDrawableID) }
                    return
                }
                var downloadedFile: File
                if (videoInfo != null && videoFormat != null) {
                    val ytFileName = dmd.tempYtdlpDestinationFilePath
                    val fileName = File(ytFileName).name
                    downloadedFile = File(ytFileName)
                    // A matching partial file in the temp folder is used in place of the final file
                    for (file in AppContextHolder.getDataFolder().listFiles()) {
                        if (file == null) continue
                        try {
                            if (!file.isFile) continue
                            if (!file.name!!.startsWith(fileName, false)) continue
                            if (file.name!!.endsWith("part", false)) {
                                downloadedFile = File(DocumentFileUtils.getFilePath(file, AIOApp.INSTANCE))
                            }
                        } catch (e: Exception) {
                            continue
                        }
                    }
                } else {
                    downloadedFile = dmd.getDestinationFile()
                }
                // When videoInfo exists but has no thumbnail URL, the model's own thumbnailUrl is
                // used.
                val videoThumbnailUrl = videoInfo?.videoThumbnailUrl ?: dmd.thumbnailUrl
                var thumbImageBitmap = MediaUiUtils.loadThumbnail(downloadedFile, videoThumbnailUrl)
                // A failed load ends the job without any UI change.
                if (thumbImageBitmap == null) {
                    return
                }
                // Only images taller than they are wide are rotated by 270 degrees; square and
                // landscape images are kept as they are.
                if (thumbImageBitmap.height > thumbImageBitmap.width) {
                    thumbImageBitmap =
                        MediaUiUtils.rotateBitmap(thumbImageBitmap, 270f)
                }
                // The file is named from the download id, so id 42 gives 42_download.jpg; a null
                // path from the save ends the job.
                val d = MediaUiUtils.saveBitmapToFile(
                    "${dmd.downloadId}_download.jpg",
                    thumbImageBitmap
                ) ?: return
                val f = File(d)
                // A thumbnail made only of black pixels is not kept
                if (f.exists()) {
                    val opts = android.graphics.BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }
                    BitmapFactory.decodeFile(f.absolutePath, opts)
                    // The image is sampled down to about 64 pixels on its longest side: 1920x1080
                    // gives 1920/64 = 30, while a 50x40 image gives 0, which is raised to 1.
                    val sampleSize = max(1, max(opts.outWidth, opts.outHeight) / 64)
                    val sampleOpts = android.graphics.BitmapFactory.Options().apply {
                        inSampleSize = sampleSize
                    }
                    val testBmp = BitmapFactory.decodeFile(f.absolutePath, sampleOpts)
                    if (testBmp != null) {
                        // Scan for any non-black pixel
                        var isBlack = true
                        for (x in 0 until testBmp.width) {
                            if (!isBlack) break
                            for (y in 0 until testBmp.height) {
                                if (testBmp.getPixel(x, y) != -16777216) { // Color.BLACK = 0xFF000000 = -16777216
                                    isBlack = false
                                    break
                                }
                            }
                        }
                        testBmp.recycle()
                        // An all-black image stays on disk but is never recorded in thumbPath or
                        // shown, so the next run tries again.
                        if (isBlack) {
                            return
                        }
                    }
                }
                dmd.thumbPath = d
                dmd.updateInStorage()
                withContext(Dispatchers.Main) { context.loadThumbnailFile(d, thumbnailDrawableID) }
                return
            }

            1 -> {
                val context2 = this.target
                val dmd2 = this.downloadModel
                val str = dmd2.fileName
                if (str.hasExtension(MediaExtensions.videoExtensions) ||
                    str.hasExtension(MediaExtensions.audioExtensions)
                ) {
                    // Parentheses are stripped from the stored duration, so "(03:25)" becomes
                    // "03:25".
                    val str2 = dmd2.mediaFilePlaybackDuration
                        .replace(
                            "(",
                            ""
                        ).replace(")", "")
                    withContext(Dispatchers.Main) { context2.showMediaDuration(str2) }
                    return
                }
                withContext(Dispatchers.Main) { context2.hideMediaDuration() }
            }

            2 -> {
                val dmd3 = this.downloadModel
                val context3 = this.target
                val isHideThumbEnabled = dmd3.globalSettings.downloadHideVideoThumbnail
                val hide = context3.shouldShowNoThumbnail(dmd3)
                if (hide) {
                    // Resources come from the item view's context while the reference still holds
                    // the view, and otherwise from the application.
                    val resources = context3.itemViewRef.get()?.context?.resources
                        ?: AIOApp.INSTANCE.resources
                    val placeholder = resources.getDrawable(
                        R.drawable.image_no_thumb_available,
                        null as Resources.Theme?
                    )
                    withContext(Dispatchers.Main) {
                        context3.showThumbnailDrawable(placeholder, isHideThumbEnabled)
                    }
                } else {
                    // This sets thumbnailLoaded to true whenever it differs from the setting, so
                    // it stays false only when both are false.
                    if (isHideThumbEnabled != context3.thumbnailLoaded) {
                        context3.thumbnailLoaded = true
                    }
                    val parent = context3.getItemView()?.tag
                    // This returns only when the item view has a tag and thumbnailLoaded is still
                    // false, which by the step above means the setting is off.
                    if (parent != null && !context3.thumbnailLoaded) {
                        return
                    }
                    val thumbnailUrl = dmd3.getThumbnailURI()
                    // When the setting is on or no URI is available, variant 0 builds the
                    // thumbnail on Dispatchers.IO; otherwise the URI is handed straight to the
                    // target.
                    if (isHideThumbEnabled || thumbnailUrl == null) {
                        withContext(Dispatchers.IO) { ThumbnailLoadJob(0, dmd3, context3).run() }
                    } else {
                        withContext(Dispatchers.Main) {
                            context3.showThumbnailUri(thumbnailUrl, isHideThumbEnabled)
                        }
                    }
                }
            }

            else -> {
                val dmd4 = this.downloadModel
                val context4 = this.target
                // Each withContext suspends until its block finishes, so these three steps run one
                // after another, never in parallel.
                withContext(Dispatchers.Default) { ThumbnailLoadJob(2, dmd4, context4).run() }
                withContext(Dispatchers.IO) { context4.updateFileInfo(dmd4) }
                withContext(Dispatchers.IO) { ThumbnailLoadJob(1, dmd4, context4).run() }
            }
        }
    }
}
