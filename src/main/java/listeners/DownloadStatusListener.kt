package listeners

import app.download.cache.DownloadSession

/** Told each time a download task changes its state. */
interface DownloadStatusListener {
    suspend fun handleTaskState(task: DownloadSession)
}
