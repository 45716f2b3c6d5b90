/*
 * Runs the status-check, download and finishing steps for a task driven by DownloadTaskRunner.
 * runStatusCheck looks at the shared data model and either retries, asks for a cookie, or checks
 * the network. finishStatus adds time spent, takes byte counts from the matching ".part" files in
 * the data folder, and refreshes progress and the modification time. It then saves the model
 * before resuming and reporting the task's state.
 */
package app.download.cache

import app.ui.account.ProfileUpdateHelper
import app.util2.StringUtils
import helpers.AppContextHolder
import com.aio.video_downloader.R
import download.DownloadTaskRunner
import gm.DocumentFileUtils
import formatting.UrlResolver
import timeutils.TimeFormatter
import java.io.File

/*Download status check coroutine*/

internal suspend fun runStatusCheck(task: DownloadTaskRunner) {
    val downloadDataModel = task.dataModel

    if (downloadDataModel.isRunning && !downloadDataModel.isComplete && !downloadDataModel.isWaitingForNetwork) {
        // A zero lastCheckedTime means no check time is recorded yet, so nothing is done.
        if (task.lastCheckedTime == 0L) return

        // Acts only once 10 seconds have passed since lastCheckedTime; for example, a time set
        // 9,000 ms ago returns here.
        if (System.currentTimeMillis() - task.lastCheckedTime < 10 * 1000) return

        // Status text holding "left" in any letter case leads to a retry. Any other text is
        // replaced by the processing-fragments title and followed by a cookie fetch.
        if (downloadDataModel.tempYtdlpStatusInfo.contains("left", true)) {

            task.retryDownload()
        } else {

            downloadDataModel.tempYtdlpStatusInfo = StringUtils.getAppString(R.string.title_processing_fragments)

            task.fetchCookieFromServer(0)

            return
        }

    } else if (downloadDataModel.isWaitingForNetwork) {
        // Reached only while the task waits for network, whatever its running or complete flags
        // are.
        task.checkNetworkAndRetry()
    }


}

internal suspend fun runYtdlpStep(task: DownloadTaskRunner) {
    task.runYtdlpDownload()
}

internal suspend fun finishStatus(task: DownloadTaskRunner) {
    val downloadDataModel = task.dataModel
    if (!downloadDataModel.isWaitingForNetwork) {
        // Adds 500 ms per call unless the task is waiting for network; the formatted text is
        // rebuilt either way.
        downloadDataModel.timeSpentInMilliSec += 500
    }
    downloadDataModel.timeSpentInFormat = TimeFormatter.formatTimeSpent(
        StringUtils.getAppString(R.string.title_spent),
        downloadDataModel.timeSpentInMilliSec.toFloat()
    )

    try {
        val fileName = File(downloadDataModel.tempYtdlpDestinationFilePath).name

        val parentFile = AppContextHolder.getDataFolder()
        DocumentFileUtils.getFilePath(parentFile, AppContextHolder.getAppInstance())


        val allChildren = parentFile.listFiles()
        // Only the ".part" entries that belong to this download
        val filteredChildren = allChildren.filter { child ->
            child.isFile &&
                    child.name!!.startsWith(fileName, ignoreCase = false) &&
                    child.name!!.endsWith(".part", ignoreCase = false)
        }
        // Each matching file overwrites downloadedByte and fileSize with its own length, so with
        // several matches the last one listed wins.
        filteredChildren.forEach { directory ->
            try {
                directory.name

                directory.length()
                downloadDataModel.downloadedByte = directory.length()
                downloadDataModel.fileSize = directory.length()

            } catch (ex: Exception) {

                directory.name
                ex.message
                ex.printStackTrace()
            }
        }
        downloadDataModel.downloadedByteInFormat =
            UrlResolver.formatFileSize(downloadDataModel.downloadedByte)
        downloadDataModel.partsDownloadedByte[0] = downloadDataModel.downloadedByte
    } catch (ex: Exception) {

        ex.message
        ex.printStackTrace()
    }

    try {
        // The part-0 percentage is truncated, so 42.9 becomes 42, while the formatted text is
        // built from the untruncated value.
        downloadDataModel.partProgressPercentage[0] = downloadDataModel.progressPercentage.toInt()
        downloadDataModel.progressPercentageInFormat = UrlResolver.percentFormat.format(
            downloadDataModel.progressPercentage.toDouble()
        )
    } catch (ex: Exception) {

        ex.message
        ex.printStackTrace()
    }

    downloadDataModel.lastModifiedTimeDate = System.currentTimeMillis()
    downloadDataModel.lastModifiedTimeDateInFormat =
        TimeFormatter.formatDateTime(downloadDataModel.lastModifiedTimeDate)


    "Formatted last modification date: ${downloadDataModel.lastModifiedTimeDateInFormat}"

    // The model is saved before waiting for network and reporting the task's state.
    downloadDataModel.updateInStorage()
    task.checkNetworkAndResume()
    DownloadTaskContract.reportTaskState(task)
}
