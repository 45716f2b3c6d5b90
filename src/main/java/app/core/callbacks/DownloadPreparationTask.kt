package app.core.callbacks

import android.os.Environment
import android.os.StatFs
import app.core.bases.BaseActivity
import app.core.engines.video_parser.parsers.SizeParser
import format.ByteFormatter
import app.core.engines.video_parser.parsers.VideoFormat
import com.aio.video_downloader.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import p6.ReleaseState
import shared.AppServices
import toasts.ToastUtils

/**
 * Prepares the download of the format chosen in a found-video dialog and queues it: the dialog's
 * download model gets the video, the format, its size and a file name from the shown title. [onDone]
 * runs on the main thread once the download is queued.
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
        // The size yt-dlp listed, without its estimate mark ("~ 2.57MiB"); an unknown size is 0.
        downloadModel.fileSize = SizeParser.parseSize(videoFormat.formatFileSize.replace(Regex("^\\D+"), ""))
        if (downloadModel.fileSize > 0) downloadModel.fileSizeInFormat = ByteFormatter.format(downloadModel.fileSize)
        // The free space of the device storage is checked first: it must exceed the size, else
        // nothing is queued and the dialog stays open.
        val freeSpace = StatFs(Environment.getExternalStorageDirectory().path).availableBytes
        if (freeSpace <= downloadModel.fileSize) {
            withContext(Dispatchers.Main) {
                ToastUtils.showToast(activity, R.string.title_not_enough_space_for_download)
            }
            return
        }
        AppServices.getDownloadSystem().addDownload(downloadModel)
        withContext(Dispatchers.Main) {
            ToastUtils.showToast(activity, R.string.title_download_added_successfully)
            onDone()
        }
    }
}
