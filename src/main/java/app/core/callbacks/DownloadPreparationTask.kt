package app.core.callbacks

import app.core.bases.BaseActivity
import app.core.engines.video_parser.parsers.VideoFormat
import com.aio.video_downloader.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import p6.ReleaseState
import shared.AppServices
import toasts.ToastUtils

/**
 * Prepares the download of the format chosen in a found-video dialog and queues it: the dialog's
 * download model gets the video, the format and a file name from the shown title. [onDone] runs
 * on the main thread once the download is queued.
 */
class DownloadPreparationTask(
    val task: ReleaseState,
    val videoFormat: VideoFormat,
    val activity: BaseActivity,
    val onDone: () -> Unit
) {
    suspend fun run() {
        val videoInfo = task.videoInfo
        val downloadModel = task.downloadModel
        val title = withContext(Dispatchers.Main) { task.videoTitleView.text.toString() }
        // The extension yt-dlp listed for the format; formats without one (YouTube) are saved as mp4.
        val extension = videoFormat.formatExtension.ifEmpty { "mp4" }
        downloadModel.videoInfo = videoInfo
        downloadModel.videoFormat = videoFormat
        downloadModel.fileURL = videoInfo.videoUrl
        downloadModel.siteReferrer = videoInfo.videoUrlReferer ?: videoInfo.videoUrl
        downloadModel.fileName = title.ifEmpty { task.generateDefaultTitle() } + "." + extension
        AppServices.getDownloadSystem().addDownload(downloadModel)
        withContext(Dispatchers.Main) {
            ToastUtils.showToast(activity, R.string.title_download_added_successfully)
            onDone()
        }
    }
}
