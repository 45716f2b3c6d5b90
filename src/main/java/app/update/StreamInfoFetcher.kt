package app.update

import org.schabi.newpipe.extractor.stream.StreamInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Builds the block that loads the stream info for [videoUrl], trying up to three times.
 * [onFailure] gets the error of the last attempt.
 */
fun streamInfoFetcher(
    videoUrl: String,
    onFailure: (Exception) -> Unit
): suspend CoroutineScope.() -> StreamInfo? = fetch@{
    val maxAttempts = 3
    for (attempt in 0 until maxAttempts) {
        try {
            val info = StreamInfo.getInfo(videoUrl)
            // A result with both lists empty counts as a miss and is retried at once, with no
            // delay and no onFailure call.
            if (info.videoStreams.isEmpty() && info.audioStreams.isEmpty()) {
                continue
            }
            return@fetch info
        } catch (e: Exception) {
            val message = e.message ?: ""
            val shouldWaitLonger = message.contains("page needs to be reloaded", ignoreCase = true)
            // onFailure runs only for an exception on the third attempt.
            if (attempt == 2) {
                onFailure(e)
            } else {
                // Waits 1500 ms when the message asks for a page reload, otherwise 500 ms.
                delay(if (shouldWaitLonger) 1500L else 500L)
            }
        }
    }
    null
}
