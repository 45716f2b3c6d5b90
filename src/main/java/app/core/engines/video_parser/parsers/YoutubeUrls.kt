package app.core.engines.video_parser.parsers

import java.net.URI

/** Recognises YouTube links and reduces them to the plain watch URL of their video. */
object YoutubeUrls {
    private val youtubeHosts = setOf(
        "youtube.com", "www.youtube.com", "m.youtube.com", "music.youtube.com", "youtu.be", "www.youtu.be"
    )

    private fun hostOf(url: String): String? =
        try {
            URI(url.trim()).host?.lowercase()
        } catch (error: Exception) {
            null
        }

    @JvmStatic
    fun isYoutubeUrl(url: String): Boolean = hostOf(url) in youtubeHosts

    /**
     * The watch URL of the video the link names (youtu.be/ID, /shorts/ID, /embed/ID, /live/ID or
     * watch?v=ID), without playlist, time or tracking parameters. A link naming no video is kept.
     */
    @JvmStatic
    fun cleanYoutubeUrl(url: String): String {
        val uri = try {
            URI(url.trim())
        } catch (error: Exception) {
            return url
        }
        val path = uri.path.orEmpty()
        val videoId = if (uri.host?.lowercase()?.endsWith("youtu.be") == true) {
            path.trim('/').substringBefore('/')
        } else {
            val segments = path.trim('/').split('/')
            if (segments.size >= 2 && segments[0] in setOf("shorts", "embed", "live", "v")) {
                segments[1]
            } else {
                uri.rawQuery.orEmpty().split('&')
                    .firstOrNull { it.startsWith("v=") }
                    ?.substringAfter("v=")
                    .orEmpty()
            }
        }
        return if (videoId.isEmpty()) url else "https://www.youtube.com/watch?v=$videoId"
    }
}
