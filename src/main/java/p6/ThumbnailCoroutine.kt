/*
 * Finds a thumbnail URL for the parent's video and passes it to MultiActionContinuation(3) on the
 * main context; when no URL is found, nothing is posted.
 */
package p6

import app.player.listeners.MultiActionContinuation

import app.core.engines.video_parser.parsers.OgImageParser

import app.download.ui.ActivityJobRegistry

class ThumbnailCoroutine(val parent: ReleaseState) {

    suspend fun run() {
        val videoInfo = parent.videoInfo

        val videoReferer = videoInfo.videoUrlReferer ?: videoInfo.videoUrl
        // With videoThumbnailByReferer set, the page checked is the referer, or the video URL when
        // the referer is null.
        val videoUrl = if (videoInfo.videoThumbnailByReferer) videoReferer else videoInfo.videoUrl

        // A stored thumbnail URL wins, and OgImageParser runs only when that field is null.
        val videoThumbUrl = videoInfo.videoThumbnailUrl ?: OgImageParser.findImageUrl(videoUrl)
        if (videoThumbUrl != null) {
            ActivityJobRegistry.withMainContext {
                MultiActionContinuation(3, parent, videoThumbUrl).execute()
            }
        }
    }

}
