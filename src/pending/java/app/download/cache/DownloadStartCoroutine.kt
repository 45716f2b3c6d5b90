package app.download.cache

import app.core.engines.downloader.DownloadDataModel
import app.ui.others.information.IntentInterceptActivity
import dialogs.WaitingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utilities.ThreadsUtility

// Shared body of two coroutines: removing a tracked download (mode 0)
// and resolving an intercepted URL (mode 1).
class DownloadStartCoroutine private constructor(
    private val mode: Int,
    private val manager: DownloadManager?,
    private val downloadModel: DownloadDataModel?,
    private val onRemoved: (() -> Unit)?,
    private val activity: IntentInterceptActivity?,
    private val url: String?,
    private val waitingDialog: WaitingDialog?,
    private val hostActivity: IntentInterceptActivity?
) : suspend (CoroutineScope) -> Unit {

    constructor(
        activity: IntentInterceptActivity,
        url: String,
        waitingDialog: WaitingDialog,
        hostActivity: IntentInterceptActivity
    ) : this(1, null, null, null, activity, url, waitingDialog, hostActivity)

    constructor(
        manager: DownloadManager,
        downloadModel: DownloadDataModel,
        onRemoved: () -> Unit
    ) : this(0, manager, downloadModel, onRemoved, null, null, null, null)

    /**
     * The mode is set only by the two secondary constructors. Each constructor fills exactly the
     * fields its branch reads, so the non-null assertions below hold.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                val downloadModel = downloadModel!!
                val manager = manager!!
                val onRemoved = onRemoved!!

                try {
                    // A model that is in neither task list returns here and is never passed to
                    // fileRemover.
                    if (!manager.isDownloadTracked(downloadModel)) {
                        return
                    }
                    val activeTask = manager.findTaskByModel(downloadModel)

                    // onRemoved fires only when a live task was found and cancelled. It is posted
                    // to the main thread.
                    if (activeTask != null) {
                        activeTask.cancelDownload()
                        manager.activeTasks.remove(activeTask)
                        manager.pausedTasks.remove(activeTask)
                        ThreadsUtility.executeOnMain { onRemoved() }
                    }
                    manager.fileRemover.remove(downloadModel)
                } catch (e: Exception) {
                    // Removal failures are ignored
                }
            }

            else -> {
                val activity = activity!!
                val url = url!!

                val webpageHtml = withContext(Dispatchers.IO) {
                    IntentInterceptActivity.fetchWebpageHtml(url)
                }
                // Each fetch is followed by an isLoading check, so a newer load stops this one
                // before the next network step.
                if (activity.isLoading) return

                val pageTitle = withContext(Dispatchers.IO) {
                    IntentInterceptActivity.getWebpageTitle(url, webpageHtml)
                }
                if (activity.isLoading) return

                val mediaUrl = withContext(Dispatchers.IO) {
                    IntentInterceptActivity.getMediaUrl(url, webpageHtml)
                }
                if (activity.isLoading) return

                // The waiting dialog closes before either outcome is shown.
                withContext(Dispatchers.Main) { waitingDialog!!.close() }

                // A null or empty media URL leads to the unsupported-URL message.
                if (!mediaUrl.isNullOrEmpty() && !activity.isLoading) {
                    withContext(Dispatchers.Main) {
                        activity.openMediaDownloader(mediaUrl, hostActivity!!, url, pageTitle)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        hostActivity!!.showUnsupportedUrlMessage(activity)
                    }
                }
            }
        }
    }
}
