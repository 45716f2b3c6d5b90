package app.ui.actions

import app.download.ui.TaskCallback
import app.tasks2.MediaUiUtils
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import com.aio.video_downloader.R
import format.ByteFormatter

/**
 * What VideoUrlTask found for a link of the found-videos list, shown on the link's row: the
 * resolution its link or playlist names (height) and the size its server gives (fileSize; an HLS
 * playlist's own size is not its video's, so it is left out). The text is cached on the link, so
 * the list shows it again without a lookup and a tap on the row opens its download prompt.
 */
class BookmarkOptionsDialog(
    private val holder: UrlCopyHolder,
    private val videoUrlInfo: VideoUrlInfo,
    private val height: Int,
    private val fileSize: Long,
    private val activity: MotherActivity,
) : TaskCallback {

    override fun run() {
        MediaUiUtils.stopAnimation(holder.infoView)
        videoUrlInfo.fileResolution = "${height}p"
        val text = if (videoUrlInfo.isM3U8) {
            activity.getString(R.string.title_video_type_hls_resolution, videoUrlInfo.fileResolution)
        } else if (fileSize > 0) {
            activity.getString(R.string.title_video_type_mp4_resolution, "${videoUrlInfo.fileResolution} · ${ByteFormatter.format(fileSize)}")
        } else {
            activity.getString(R.string.title_video_type_mp4_resolution, videoUrlInfo.fileResolution)
        }
        holder.infoView.text = text
        videoUrlInfo.infoCached = text
    }
}
