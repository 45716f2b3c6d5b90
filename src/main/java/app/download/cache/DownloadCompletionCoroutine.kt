package app.download.cache

import app.core.AIOApp
import app.util2.StringUtils
import kotlinx.coroutines.CoroutineScope
import com.aio.video_downloader.R
import formatting.UrlResolver
import timeutils.TimeFormatter

/*Download completion coroutine*/

/** Launched by a part worker: mode 0 completes the download, any other mode runs one tick. */
class DownloadCompletionCoroutine(
    private val task: DownloadTask,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (mode == 0) completeDownload(task) else finalizeDownloadTask(task)
    }
}

suspend fun completeDownload(task: DownloadTask) {
    val dataModel = task.downloadDataModel

    // Any unfinished part returns early, so the download is not marked complete. With a known
    // size, a part with chunkSize > 0 that holds less than its chunk size counts as unfinished.
    // With an unknown size, only the part state is checked.
    task.parts.forEachIndexed { index, part ->
        if (!dataModel.isUnknownFileSize) {
            if (part.chunkSize > 0 && part.downloadedOffset < dataModel.partChunkSizes[index])
                return
        }
        // 4 is the completed state
        if (part.state != 4) return

    }

    // The duration is computed only once, while still empty.
    if (dataModel.mediaFilePlaybackDuration.isEmpty()) {
        dataModel.mediaFilePlaybackDuration =
            UrlResolver.formatPlaybackDuration(dataModel)
    }

    if (task.settings.downloadPlayNotificationSound) {
        DownloadNotifier.playNotificationSound(AIOApp.instance)
    }

    // The last bytes since the previous tick are counted, as no tick reaches a finished task.
    task.refreshDownloadedBytes()
    task.updateProgressPercentage()

    // The flags are set before updateStatus is called with the completed title and state 4.
    dataModel.isRunning = false
    dataModel.isComplete = true


    task.updateStatus(
        StringUtils.getAppString(R.string.title_completed),
        4
    )
}

internal suspend fun finalizeDownloadTask(task: DownloadTask) {

    synchronized(task) {

        // This locks the same monitor again. JVM locks are reentrant, so it does not block.
        synchronized(task) {

            if (!task.downloadDataModel.isWaitingForNetwork) {
                // Adds 200 ms per call unless waiting on network.
                task.downloadDataModel.timeSpentInMilliSec += 200
            }
            task.downloadDataModel.timeSpentInFormat = TimeFormatter.formatTimeSpent(
                StringUtils.getAppString(R.string.title_spent),
                task.downloadDataModel.timeSpentInMilliSec.toFloat()
            )


        }

        task.refreshDownloadedBytes()


        task.updateProgressPercentage()

        synchronized(task) {
            task.downloadDataModel.lastModifiedTimeDate = System.currentTimeMillis()
            task.downloadDataModel.lastModifiedTimeDateInFormat =
                TimeFormatter.formatDateTime(task.downloadDataModel.lastModifiedTimeDate)
        }


        task.updateAverageSpeed()


        task.updateRealtimeSpeed()


        synchronized(task) {
            val currentSpeed =
                task.downloadDataModel.realtimeSpeed
            // maxSpeed only rises. Its formatted text changes only when a new maximum is set.
            if (currentSpeed > task.downloadDataModel.maxSpeed) {
                task.downloadDataModel.maxSpeed = currentSpeed
                task.downloadDataModel.maxSpeedInFormat =
                    UrlResolver.formatSpeed(currentSpeed)
            }
        }


        task.updateRemainingTime()


        task.finishCompletedParts()


        task.downloadDataModel.updateInStorage()
    }

    // This runs after the task lock is released.
    task.resumeIfNetworkRestored()

    DownloadTaskContract.reportTaskState(task)

}
