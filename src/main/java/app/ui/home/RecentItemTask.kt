package app.ui.home

import app.core.engines.downloader.DownloadDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills in one recent-download tile after it is bound: kind 0 the media duration, kind 1 the
 * favicon of the site the file came from. Both read files and poll, so they run off the main
 * thread.
 */
class RecentItemTask(
    private val model: DownloadDataModel,
    private val holder: DownloadItemViewHolder,
    private val kind: Int
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val continuation = MediaFileOpenContinuation(holder, model)
        withContext(Dispatchers.IO) {
            when (kind) {
                0 -> continuation.openMediaFile()
                else -> continuation.openReferrerFile()
            }
        }
        return Unit
    }
}
