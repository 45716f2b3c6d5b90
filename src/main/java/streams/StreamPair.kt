package streams

import okio.Sink
import okio.Source

/** The two directions of a connection. */
interface StreamPair {
    fun source(): Source

    fun sink(): Sink
}
