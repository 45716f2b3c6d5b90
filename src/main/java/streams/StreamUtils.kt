package streams

import java.io.Closeable

/**
 * Stream helpers shared by the loaders.
 */
object StreamUtils {

    /** Closes the stream if there is one; a failure to close is ignored. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            // Nothing to do: the stream is being dropped anyway.
        }
    }
}
