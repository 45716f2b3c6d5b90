package downloads

import app.download.cache.DownloadTask

/** Pauses a download task with the reason shown as its status. */
object DownloadPauser {
    @JvmStatic
    suspend fun pause(task: DownloadTask, reason: String) {
        task.stopDownload(reason)
    }
}
