/*
 * Runs one suspendable action chosen by methodId, with its two arguments held untyped and cast
 * only when the instance is invoked. The one action here, id 16, rebuilds a DownloadManager's
 * finished and pending lists. It uses the manager's own models, or loads them on the IO dispatcher
 * when it holds none. It then sorts each model by its status flags and whether its file exists,
 * and deletes disk records for stale entries. Finally it clears isInitializing and reports true to
 * the callback.
 */
package app.player.listeners

import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.settings.AIOSettings
import com.aio.video_downloader.R
import app.download.cache.DownloadManager
import app.download.cache.DownloadModelCache
import downloads.DownloadModelsLoader
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.StringUtils

/**
 * Invoking an instance runs the action picked by methodId, and any id other than 16 returns Unit
 * without reading the arguments.
 */
class SuspendActionCoroutine(
    private val methodId: Int,
    private var label: Int = 0,
    private var paramArg1: Any? = null,
    private var paramArg2: Any? = null
) : suspend () -> Any? {

    /**
     * Form that takes the two arguments before the id, with label fixed at 0.
     */
    constructor(paramArg1: Any?, paramArg2: Any?, methodId: Int) : this(methodId, 0, paramArg1, paramArg2)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? {
        // Each branch casts its arguments, so arguments that don't match the methodId throw
        // ClassCastException.
        return when (methodId) {
            16 -> removeCompletedDownloadsCore(
                paramArg1 as DownloadManager,
                paramArg2 as (Boolean) -> Unit
            )

            else -> Unit
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun removeCompletedDownloadsCore(
        lists: DownloadManager,
        out: (Boolean) -> Unit
    ): Any? {
        // True from here until the loop ends. An exception inside the loop leaves it true and the
        // callback is never called.
        lists.isInitializing = true

        var downloadList: List<*> = lists.downloadModels
        // With no models in memory, DownloadModelsLoader runs on Dispatchers.IO and its result is
        // cast to a list.
        if (lists.downloadModels.isEmpty()) {
            DownloadModelCache.models.size
            downloadList = withContext(Dispatchers.IO, DownloadModelsLoader(2, null, 0)) as List<*>
        }

        for (downloadModel in downloadList as List<DownloadDataModel>) {
            // Finished needs status 4 or isComplete, no private-folder move, and an existing
            // destination file.
            val isFinished = (downloadModel.status == 4 || downloadModel.isComplete) &&
                    !downloadModel.isWentToPrivateFolder && downloadModel.destinationFile.exists()
            val fileExists = downloadModel.destinationFile.exists()
            // A model whose file is missing is never listed as finished. It loses its disk record
            // unless it passes the unfinished check below.
            if (!fileExists && (downloadModel.status == 4 || downloadModel.isComplete ||
                        downloadModel.isRemoved || downloadModel.isDeleted ||
                        downloadModel.isWentToPrivateFolder)
            ) downloadModel.deleteModelFromDisk()
            if (isFinished && fileExists) {
                val globalSettings: AIOSettings = downloadModel.globalSettings
                if (globalSettings.downloadAutoRemoveTasks) {
                    // A day setting of 0 removes every finished record as soon as it is scanned,
                    // so it never reaches the finished list.
                    if (globalSettings.downloadAutoRemoveTaskAfterNDays == 0) {
                        downloadModel.deleteModelFromDisk()
                        continue
                    }
                    val numberOfDays = AIOApp.aioSettings.downloadAutoRemoveTaskAfterNDays
                    val lastModified = downloadModel.lastModifiedTimeDate
                    val elapsedTime = System.currentTimeMillis() - lastModified
                    val elapsedTimeInDays = TimeUnit.MILLISECONDS.toDays(elapsedTime)
                    // toDays truncates, so removal needs whole days above the limit. Example:
                    // limit 7 and 7 days 23 hours elapsed gives 7, which is kept; 8 full days
                    // gives 8, which is removed.
                    if (elapsedTimeInDays > numberOfDays) {
                        downloadModel.deleteModelFromDisk()
                        continue
                    }
                }
                downloadModel.statusInfo = StringUtils.getAppString(R.string.title_completed)
                lists.addFinishedDownload(downloadModel)
            }
            // Any model with none of the finished, removed, deleted or private-folder flags
            // becomes pending as paused, even when its file is missing.
            if (downloadModel.status != 4 && !downloadModel.isComplete && !downloadModel.isRemoved &&
                !downloadModel.isDeleted && !downloadModel.isWentToPrivateFolder
            ) {
                downloadModel.statusInfo = StringUtils.getAppString(R.string.title_paused)
                lists.addPendingDownload(downloadModel)
            }
        }

        lists.isInitializing = false
        // The callback receives true only after every model has been handled.
        out.invoke(true)
        return Unit
    }
}
