package streams

import app.core.AIOApp
import app.core.engines.video_parser.parsers.VideoInfo
import app.download.cache.FileInfoFetcher
import downloads.DownloadFolders
import java.io.File
import java.io.IOException
import java.net.URI
import java.net.URL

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

    /** The size in bytes the server gives for the file at url (0 when it gives none); a failed answer throws. */
    @JvmStatic
    fun fetchFileSize(url: String): Long {
        val info = FileInfoFetcher.fetch(URL(url))
        if (info.errorMessage.isNotEmpty()) throw IOException(info.errorMessage)
        return info.fileSize
    }

    /**
     * The width and height of the video at url where its link names them ("1280x720", or "720p"
     * with width 0), else for an HLS playlist its highest RESOLUTION; null where neither does.
     */
    @JvmStatic
    fun fetchResolution(url: String): Pair<Int, Int>? {
        SIZE_IN_LINK.find(url)?.let { return it.groupValues[1].toInt() to it.groupValues[2].toInt() }
        HEIGHT_IN_LINK.find(url)?.let { return 0 to it.groupValues[1].toInt() }
        if (!URI(url).path.orEmpty().endsWith(".m3u8")) return null
        return PLAYLIST_RESOLUTION.findAll(URL(url).readText())
            .map { it.groupValues[1].toInt() to it.groupValues[2].toInt() }
            .maxByOrNull { it.second }
    }

    private val SIZE_IN_LINK = Regex("""(?<!\d)(\d{3,4})x(\d{3,4})(?!\d)""")
    private val HEIGHT_IN_LINK = Regex("""(?<!\d)(\d{3,4})p(?![A-Za-z0-9])""")
    private val PLAYLIST_RESOLUTION = Regex("""RESOLUTION=(\d+)x(\d+)""")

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
