package app.ui.actions

import app.core.engines.downloader.DownloadDataModel
import app.core.engines.video_parser.parsers.VideoInfo
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import shared.AppServices
import java.io.File

/**
 * Queues the download of a video stream found on a page: the stream's URL is fetched into
 * streamFile, and videoInfo goes with the download for its title and page.
 */
class StreamDownloadTask(
    private val info: VideoUrlInfo,
    private val streamFile: File,
    private val videoInfo: VideoInfo,
) : Runnable {

    override fun run() {
        val model = DownloadDataModel()
        model.fileURL = info.fileUrl
        model.fileName = streamFile.name
        model.fileDirectory = streamFile.parent ?: ""
        model.videoInfo = videoInfo
        AppServices.getDownloadSystem().addDownload(model)
    }
}
