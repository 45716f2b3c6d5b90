/*
 * Takes a download out of its manager: a running or queued task for the model is cancelled and
 * dropped from both task lists, then the model's files go to fileRemover. Untracked models are
 * left alone, and failures other than coroutine cancellation are swallowed.
 */
package app.download.cache

import app.core.engines.downloader.DownloadDataModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import utilities.ThreadsUtility

// Removes a tracked download from its manager (this body was mode 0 of DownloadStartCoroutine in
// the first commit).
class DownloadRemovalCoroutine(
    private val manager: DownloadManager,
    private val downloadModel: DownloadDataModel,
    private val onRemoved: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val downloadModel = downloadModel!!
        val manager = manager!!
        val onRemoved = onRemoved!!

        try {
            if (!manager.isDownloadTracked(downloadModel)) {
                return
            }
            val activeTask = manager.findTaskByModel(downloadModel)

            if (activeTask != null) {
                activeTask.cancelDownload()
                manager.activeTasks.remove(activeTask)
                manager.queuedTasks.remove(activeTask)
                // onRemoved runs on the main thread only when a task was found; a model with no
                // task gets no callback.
                ThreadsUtility.executeOnMain { onRemoved() }
            }
            manager.fileRemover.remove(downloadModel)
        } catch (e: CancellationException) {
            // Rethrown so cancelling the coroutine still stops it.
            throw e
        } catch (e: Exception) {
            // Other removal failures are ignored
        }
    }
}
