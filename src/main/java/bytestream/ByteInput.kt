package bytestream

import java.io.IOException
import java.io.InputStream

/**
 * A buffered byte source for the binary readers: [buf] holds the bytes read so far, [pos] is the
 * read position and [count] the number of valid bytes in [buf].
 */
open class ByteInput(private val input: InputStream?) {
    @JvmField
    var buf: ByteArray = ByteArray(4096)

    @JvmField
    var pos: Int = 0

    @JvmField
    var count: Int = 0

    /** Reads ahead until [bytes] bytes from [pos] are buffered, or the stream ends. */
    @Throws(IOException::class)
    fun ensureAvailable(bytes: Int) {
        val needed = pos + bytes
        if (needed > buf.size) {
            buf = buf.copyOf(maxOf(needed, buf.size * 2))
        }
        val source = input ?: return
        while (count < needed) {
            val read = source.read(buf, count, buf.size - count)
            if (read < 0) break
            count += read
        }
    }
}
