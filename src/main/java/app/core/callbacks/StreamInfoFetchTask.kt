package app.core.callbacks

import continuation.ExtractionCallback
import org.schabi.newpipe.extractor.stream.StreamInfo

/**
 * Fetches the stream details of a YouTube link through the NewPipe extractor. A failed
 * extraction goes to [onError] and gives null. Blocking: callers run it on the IO dispatcher.
 */
class StreamInfoFetchTask(val url: String, val onError: ExtractionCallback, val kind: Int) {
    fun run(): StreamInfo? =
        try {
            StreamInfo.getInfo(url)
        } catch (error: Exception) {
            onError(error)
            null
        }
}
