package app.webmessage

import app.download.ui.LogHelper
import app.ui.actions.VideoInfoCallback
import app.ui.main.fragments.browser.webengine.VideoUrlInfo

/**
 * Writes the formats read for a found video back into its VideoUrlInfo: the number of
 * resolutions, the first (highest) one as the chosen resolution, and the duration when known.
 */
class WebMessageListenerAdapter(private val videoUrlInfo: VideoUrlInfo) : VideoInfoCallback {
    private val logger = LogHelper(WebMessageListenerAdapter::class.java)

    override fun onSuccess(formats: List<Any?>, duration: Long) {
        videoUrlInfo.totalResolutions = formats.size
        formats.firstOrNull()?.let { videoUrlInfo.fileResolution = it.toString() }
        if (duration > 0) videoUrlInfo.fileDuration = duration
    }

    override fun onError(error: String) {
        // The row keeps what it had; the failure is only logged.
        logger.e("Reading the formats of ${videoUrlInfo.fileUrl} failed: $error")
    }
}
