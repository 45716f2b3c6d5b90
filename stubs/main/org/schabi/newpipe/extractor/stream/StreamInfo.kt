// Stand-in for NewPipe Extractor's org.schabi.newpipe.extractor.stream.StreamInfo (and the
// stream, description, image and itag types it hands out), which is not served here. Only the
// members the app calls. It extracts nothing: getInfo always fails, so a YouTube link takes the
// app's own path for a failed extraction.
package org.schabi.newpipe.extractor.stream

/** Stands in for org.schabi.newpipe.extractor.exceptions.ExtractionException. */
class ExtractionException(message: String) : Exception(message)

/** Stands in for org.schabi.newpipe.extractor.Image. */
class Image(val url: String)

/** Stands in for org.schabi.newpipe.extractor.stream.Description. */
class Description(val content: String)

/** Stands in for org.schabi.newpipe.extractor.services.youtube.ItagItem. */
class ItagItem(val contentLength: Long)

/** Stands in for org.schabi.newpipe.extractor.stream.AudioStream. */
class AudioStream(val averageBitrate: Int, val itagItem: ItagItem?)

/** Stands in for org.schabi.newpipe.extractor.stream.VideoStream. */
class VideoStream(val bitrate: Int, val height: Int, val itagItem: ItagItem?)

class StreamInfo(
    val name: String?,
    val description: Description?,
    val thumbnails: List<Image>,
    /** In seconds. */
    val duration: Long,
    val audioStreams: List<AudioStream>,
    val videoStreams: List<VideoStream>
) {
    companion object {
        /** The extractor is not served: every lookup fails. */
        @JvmStatic
        fun getInfo(url: String): StreamInfo =
            throw ExtractionException("NewPipe extractor is not available: $url")
    }
}
