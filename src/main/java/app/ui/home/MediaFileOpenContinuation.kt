/*
 * Fills in the media duration and site favicon of a download row. Each method works out its value
 * off the main thread, then hands the view update to CoroutineRunner. The duration is polled from
 * the model, because it may not be set yet when the row binds.
 */
package app.ui.home

import android.net.Uri
import app.core.AIOApp
import shared.AppServices
import app.core.engines.downloader.DownloadDataModel
import app.download.ui.CoroutineRunner
import app.tasks2.MediaUiUtils
import com.aio.video_downloader.R
import app.storage.hasExtension
import app.ui.actions.UiTaskCoroutine
import java.io.File
import filetypes.FileExtensions

class MediaFileOpenContinuation(
    private val holder: DownloadItemViewHolder,
    private val model: DownloadDataModel
) {
    // Waits briefly for the playback duration to become available before showing it.
    suspend fun openMediaFile() {
        val fileName = model.fileName
        val supported = fileName.hasExtension(FileExtensions.videos) || fileName.hasExtension(FileExtensions.audios)
        if (!supported) return

        // Up to five checks, 300 ms apart, about 1.5 s in all. Thread.sleep blocks the thread
        // instead of suspending the coroutine.
        for (attempt in 0 until 5) {
            Thread.sleep(300)

            var durationRaw = model.mediaFilePlaybackDuration
            // The brackets are stripped, so "(03:25)" becomes "03:25". A value made only of
            // brackets counts as empty, and polling goes on.
            durationRaw = durationRaw.replace("(", "")
            durationRaw = durationRaw.replace(")", "")

            if (durationRaw.length <= 0) continue

            CoroutineRunner.run(block = { showDuration(durationRaw) })
            return
        }

        // If no duration appears after all five checks, the fallback task runs for this holder.
        CoroutineRunner.run(block = UiTaskCoroutine(holder, 7))
    }

    suspend fun openReferrerFile() {
        val referrer = model.siteReferrer
        val context = AIOApp.instance
        // Returns when the cache has no path for the referrer. The file must then exist and be a
        // regular file before it is shown.
        val path = AppServices.getFaviconCache().getFaviconPath(referrer) ?: return
        val file = File(path)
        if (!file.exists() || !file.isFile) return
        val uri = Uri.fromFile(file)

        CoroutineRunner.run(block = { showFavicon(uri) })
    }

    // The tile updates of MultiActionContinuation kinds 4 and 5, run on the main thread.
    private fun showDuration(duration: String) {
        holder.durationView.text = duration
        MediaUiUtils.showWithDefaults(holder.durationContainer, true)
        MediaUiUtils.showWithDefaults(holder.playIndicatorView, true)
    }

    private fun showFavicon(uri: Uri) {
        val target = holder.faviconView
        MediaUiUtils.showWithDefaults(target, true)
        try {
            // If loading the URI throws, the default favicon drawable is shown instead.
            target.setImageURI(uri)
        } catch (e: Exception) {
            e.printStackTrace()
            target.setImageResource(R.drawable.ic_image_default_favicon)
        }
    }
}
