package app.ui.actions

import app.download.ui.CoroutineRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URI
import java.net.URL

/**
 * Reads the formats of an HLS video: the resolutions its master playlist offers, highest first,
 * and the length of its media playlist in milliseconds.
 */
class HistoryItemHolder {

    /**
     * Loads the playlist at url off the main thread and reports the formats and duration, or the
     * error, to listener on the main thread.
     */
    suspend fun parseVideo(url: String, listener: VideoInfoCallback) {
        try {
            val (formats, duration) = withContext(Dispatchers.IO) {
                val playlist = URL(url).readText()
                val heights = RESOLUTION.findAll(playlist).map { it.groupValues[1].toInt() }
                    .distinct().sortedDescending().toList()
                // A master playlist gives no segment lengths; the first variant is read for them.
                val firstVariant = playlist.lineSequence().map { it.trim() }
                    .firstOrNull { it.isNotEmpty() && !it.startsWith("#") && it.contains(".m3u8") }
                val mediaPlaylist = if (heights.isNotEmpty() && firstVariant != null) {
                    URI(url).resolve(firstVariant).toURL().readText()
                } else {
                    playlist
                }
                val seconds = SEGMENT.findAll(mediaPlaylist).sumOf { it.groupValues[1].toDouble() }
                heights.map { "${it}p" } to (seconds * 1000).toLong()
            }
            CoroutineRunner.runOnMainThread { listener.onSuccess(formats, duration) }
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineRunner.runOnMainThread { listener.onError(e.message ?: e.toString()) }
        }
    }

    private companion object {
        val RESOLUTION = Regex("""RESOLUTION=\d+x(\d+)""")
        val SEGMENT = Regex("""#EXTINF:([0-9.]+)""")
    }
}
