package formatting

import android.media.MediaMetadataRetriever
import app.core.engines.downloader.DownloadDataModel
import utils.UnitFormatter
import java.text.DecimalFormat
import java.util.Locale

/** Text forms of a download's media duration, speeds and percentages. */
object UrlResolver {
    @JvmField
    val percentFormat = DecimalFormat("#.##")

    /**
     * The playback length of the downloaded file as "(mm:ss)" or "(h:mm:ss)"; empty when the file
     * holds no readable media duration.
     */
    @JvmStatic
    fun formatPlaybackDuration(model: DownloadDataModel): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(model.getDestinationFile().absolutePath)
            val millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                ?: return ""
            val totalSeconds = millis / 1000
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            if (hours > 0) String.format(Locale.US, "(%d:%02d:%02d)", hours, minutes, seconds)
            else String.format(Locale.US, "(%02d:%02d)", minutes, seconds)
        } catch (e: Exception) {
            ""
        } finally {
            try { retriever.release() } catch (e: Exception) { }
        }
    }

    /** Bytes per second as a speed: 1572864 gives "1.5 MB/s". */
    @JvmStatic
    fun formatSpeed(bytesPerSecond: Long): String = UnitFormatter.format(bytesPerSecond.toDouble())

    /** A byte count as text: 1536 gives "1.5 KB". */
    @JvmStatic
    fun formatFileSize(bytes: Long): String = format.ByteFormatter.format(bytes)
}
