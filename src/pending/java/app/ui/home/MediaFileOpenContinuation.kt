package app.ui.home

import android.net.Uri
import app.core.AIOApp
import app.core.AppContextHolder
import app.core.engines.downloader.DownloadDataModel
import app.download.ui.CoroutineRunner
import app.player.listeners.MultiActionContinuation
import app.storage.hasExtension
import app.ui.actions.UiTaskCoroutine
import java.io.File
import media.mp4.MediaFormats

class MediaFileOpenContinuation(
    private val holder: DownloadItemViewHolder,
    private val model: DownloadDataModel
) {
    // Waits briefly for the playback duration to become available before showing it.
    suspend fun openMediaFile() {
        val fileName = model.fileName
        val supported = hasExtension(fileName, *MediaFormats.videoExtensions) || hasExtension(fileName, *MediaFormats.audioExtensions)
        // Files that are neither video nor audio show nothing.
        if (!supported) return

        // Polls up to five times, 300 ms apart, about 1.5 s in all. Thread.sleep blocks the
        // calling thread.
        for (attempt in 0 until 5) {
            Thread.sleep(300)

            var durationRaw = model.mediaFilePlaybackDuration
            // Parentheses are stripped, so "(03:21)" becomes "03:21", and a bare "()" counts as
            // missing.
            durationRaw = durationRaw.replace("(", "")
            durationRaw = durationRaw.replace(")", "")

            if (durationRaw.length <= 0) continue

            CoroutineRunner.runTask(MultiActionContinuation(holder, durationRaw, null, 4))
            return
        }

        // Reached only when all five tries found no duration.
        CoroutineRunner.runTask(UiTaskCoroutine(holder, null, 7))
    }

    suspend fun openReferrerFile() {
        val referrer = model.siteReferrer
        val context = AIOApp.instance
        val path = AppContextHolder.getSiteFileCache().getCachedFilePath(referrer) ?: return
        val file = File(path)
        // A missing cache entry, or a path that is not a regular file, is ignored.
        if (!file.exists() || !file.isFile) return
        val uri = Uri.fromFile(file)

        CoroutineRunner.runTask(MultiActionContinuation(holder, uri, null, 5))
    }
}
