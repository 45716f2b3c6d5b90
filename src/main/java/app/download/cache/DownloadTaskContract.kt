package app.download.cache

import app.core.engines.downloader.DownloadDataModel
import shared.AppServices

/**
 * What the download manager asks of a running download: start it, set its status, stop it, report
 * its state and follow the progress ticks. DownloadSession adds the Java default-argument helpers.
 */
interface DownloadTaskContract {
    fun getDataModel(): DownloadDataModel

    suspend fun prepare(): Boolean

    suspend fun updateStatus(statusInfo: String?, status: Int = getDataModel().status)

    suspend fun stopDownload(reason: String = "", permanent: Boolean = false)

    /** Called by the manager on each progress tick while the task is active. */
    suspend fun updateProgress(progress: Double)

    /** Stops the task for good, as when the download is removed. */
    suspend fun cancelDownload() = stopDownload(permanent = true)

    companion object {
        /** Hands the task's current state back to the download manager. */
        @JvmStatic
        suspend fun reportTaskState(task: DownloadSession) {
            AppServices.getDownloadSystem().handleTaskState(task)
        }
    }
}

/** The task's model, read as a property. */
val DownloadTaskContract.dataModel: DownloadDataModel
    get() = getDataModel()
