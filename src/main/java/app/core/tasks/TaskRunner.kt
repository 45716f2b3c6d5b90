/*
 * Runs one of a few small jobs when executed, picked by kind: redrawing a player view, saving a
 * download record together with its child records, telling a task callback it finished, or
 * cancelling a job. The save branch writes the DownloadDataModel first, so that the id returned by
 * put can be stamped onto each child before that child is written. Video formats listed in the
 * VideoInfo take the VideoInfo's id instead of the model's. Every kind other than 6, 7 and 11,
 * including values below 6, falls through to the cancel branch.
 */
package app.core.tasks

import androidx.media3.ui.PlayerView
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.downloader.RemoteFileInfo
import app.core.engines.video_parser.parsers.VideoFormat
import app.core.engines.video_parser.parsers.VideoInfo
import kotlinx.coroutines.Job
import app.download.cache.DownloadRepository
import app.download.ui.TaskCallback

/**
 * One runnable for many jobs: kind picks the branch, and target must have the type that branch
 * casts to, or run throws ClassCastException. Any kind above 12 treats target as a nullable
 * Job.
 */
class TaskRunner(val target: Any?, val kind: Int) : Runnable {

    @Override
    override fun run() {
        when (kind) {
            6 -> {
                val playerView = target as PlayerView
                playerView.invalidate()
            }
            7 -> {
                val model = target as DownloadDataModel
                // The id returned here links videoInfo, videoFormat, remoteFileInfo and the
                // settings to this model, so the model has to be written before any of them.
                val put = DownloadRepository.getDownloadBox().put(model)
                val videoInfo: VideoInfo? = model.videoInfo
                if (videoInfo != null) {
                    videoInfo.downloadDataModelDBId = put
                    // The stored count is the list size at save time; for example, three formats
                    // store 3.
                    videoInfo.numberOfVideoFormats = videoInfo.videoFormats.size
                    val put1 = DownloadRepository.getVideoInfoBox().put(videoInfo)
                    val it = videoInfo.videoFormats.iterator()
                    while (it.hasNext()) {
                        val nextImpl = it.next()
                        // Each listed format points at its VideoInfo through put1, not at the
                        // model directly.
                        nextImpl.parentVideoInfoId = put1
                        DownloadRepository.getVideoFormatBox().put(nextImpl)
                    }
                }
                val videoFormat: VideoFormat? = model.videoFormat
                if (videoFormat != null) {
                    videoFormat.downloadDataModelDBId = put
                    DownloadRepository.getVideoFormatBox().put(videoFormat)
                }
                val remoteFileInfo: RemoteFileInfo? = model.remoteFileInfo
                if (remoteFileInfo != null) {
                    remoteFileInfo.downloadDataModelDBId = put
                    DownloadRepository.getRemoteFileInfoBox().put(remoteFileInfo)
                }
                // Unlike the three optional children above, globalSettings is written with no null
                // check.
                model.globalSettings.downloadDataModelDBId = put
                DownloadRepository.getSettingsBox().put(model.globalSettings)
            }
            11 -> {
                val callback = target as TaskCallback
                callback.onFinished()
            }
            else -> {
                // A null target is accepted here and does nothing.
                val job = target as Job?
                if (job != null) {
                    job.cancel(null)
                }
            }
        }
    }
}
