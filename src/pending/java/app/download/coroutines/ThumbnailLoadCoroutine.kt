/*
 * Performs one of two suspend jobs, chosen by variant. One loads a download's thumbnail into an
 * ImageView; the other retries a suspend action and reports its result or failure. The thumbnail
 * path tries ConvertFileTask first, then an existing thumbPath, and finally generates a bitmap,
 * saves it and persists it on the model. Constructor fields are nullable, and each path
 * force-unwraps only what it uses: model and imageView for variant 0, and action and input for any
 * other value.
 */
package app.download.coroutines

import app.player.listeners.SuspendActionCoroutine
import android.widget.ImageView
import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import callbacks.ResultCallback
import app.convert.ConvertFileTask
import images.ThumbnailUtility
import app.ui.actions.m0_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ThumbnailLoadCoroutine(
    private val variant: Int,
    private val action: SuspendActionCoroutine?,
    private val input: m0_2?,
    private val target: ResultCallback?,
    private val failureTarget: ResultCallback?,
    private val model: DownloadDataModel?,
    private val imageView: ImageView?,
    private val host: MediaType?
) {
    suspend fun run(): Any? {
        return if (variant == 0) loadVideoThumbnail() else retryAction()
    }

    private suspend fun loadVideoThumbnail(): Unit {
        val dataModel = model!!
        val view = imageView!!
        val videoFile = dataModel.destinationFile
        val defaultThumb = dataModel.thumbnailDrawableID
        // The fallback drawable is resolved before the hide check because ConvertFileTask needs it
        // as an argument.
        val fallbackDrawable = AIOApp.INSTANCE.resources.getDrawable(defaultThumb, null)

        if (dataModel.globalSettings.downloadHideVideoThumbnail) {
            view.setImageResource(defaultThumb)
            return
        }

        // Set by the conversion task once it has handled the thumbnail itself
        val isHandled = Ref.BooleanRef()
        // isHandled is shared with ConvertFileTask and is read only after that task has finished
        // on the main dispatcher.
        withContext(Dispatchers.Main, ConvertFileTask(host, dataModel, view, fallbackDrawable, isHandled, null))
        if (isHandled.element) {
            return
        }

        if (dataModel.thumbPath.isNotEmpty()) {
            withContext(Dispatchers.Main, ThumbnailLoadContinuation1(host, view, dataModel, defaultThumb, null, 0))
            return
        }

        val videoInfo = dataModel.videoInfo
        val bitmap = ThumbnailUtility.getThumbnail(videoFile, videoInfo?.videoThumbnailUrl) ?: return
        // A portrait bitmap such as 720x1280 is rotated 270 degrees to become 1280x720.
        val bitmapFinal = if (bitmap.height > bitmap.width) ThumbnailUtility.rotateBitmap(bitmap, 270f) else bitmap
        // A download with id 42 saves to "42_download.jpg". A null bitmap or a failed save returns
        // early, leaving the view and thumbPath unchanged.
        val savedPath = ThumbnailUtility.saveBitmapToFile("${dataModel.downloadId}_download.jpg", bitmapFinal) ?: return
        dataModel.thumbPath = savedPath
        // Persisting the path means a later load takes the thumbPath branch and skips generation.
        dataModel.updateInStorage()
        withContext(Dispatchers.Main, ThumbnailLoadContinuation1(host, view, dataModel, defaultThumb, null, 1))
    }

    private suspend fun retryAction(): Unit {
        val initial = action!!
        // Up to three attempts, two seconds apart, while the predicate allows another try
        var i = 0
        var captured: Exception? = null
        while (i <= 2) {
            try {
                // Any successful attempt posts its result to target on the main dispatcher and
                // ends the method at once.
                val result = initial.invoke()
                withContext(Dispatchers.Main, androidx.lifecycle.q_2(target, result, null))
                return
            } catch (ex: Exception) {
                captured = ex
            }
            // A failure at i=0 or i=1 retries only if input returns true for the exception. A
            // third failure at i=2 always stops the loop.
            if (i == 2 || !(input!!.invoke(captured) as Boolean)) {
                break
            }
            delay(2000L)
            i++
        }

        if (captured != null) {
            // The failure callback receives the exception from the last failed attempt.
            withContext(Dispatchers.Main, androidx.lifecycle.q_2(failureTarget, captured, null, 21))
        } else {
            withContext(Dispatchers.Main, i6.h_2(failureTarget, null, 11))
        }
    }
}
