package app.download.cache

import app.core.engines.downloader.DownloadDataModel
import app.tasks.TaskLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Takes [downloadModel] out of every list of the manager and deletes its saved copy (TaskLambda
 * 10), then runs onCleared. Kept outside DownloadManager so the manager does not depend on
 * TaskLambda's many callbacks.
 */
fun DownloadManager.clearDownload(downloadModel: DownloadDataModel, onCleared: () -> Any?) {
    CoroutineScope(Dispatchers.IO).launch {
        TaskLambda(10, this@clearDownload, downloadModel, onCleared).execute()
    }
}
