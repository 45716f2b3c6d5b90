package streams

import app.core.AIOApp
import app.core.engines.video_parser.parsers.VideoInfo
import downloads.DownloadFolders
import java.io.File
import java.net.URI

/**
 * Turns the URL of a video stream found on a page into what its download needs: the file it is
 * saved to and the info that names it.
 */
object UrlResolver {

    /**
     * The file the stream at url is saved to: the name in its path with an .mp4 extension, in the
     * download folder the settings choose; null when the path names no file.
     */
    @JvmStatic
    fun convertStreamFile(url: String): File? {
        val name = streamName(url) ?: return null
        val folder = DownloadFolders.resolvePath(AIOApp.settings, AIOApp.instance)
        return File(folder, "$name.mp4")
    }

    /** Info for the stream at url: its name as the title, and url as the video's address. */
    @JvmStatic
    fun extractVideoInfo(url: String): VideoInfo =
        VideoInfo(videoTitle = streamName(url), videoUrl = url)

    /** The last segment of url's path without its extension, or null when there is none. */
    private fun streamName(url: String): String? {
        val path = try {
            URI(url.trim()).path
        } catch (_: Exception) {
            null
        } ?: return null
        val name = path.substringAfterLast('/').substringBeforeLast('.')
        return name.ifEmpty { null }
    }
}
