/*
 * Adapts six kinds of byte source to the InputStream API. Each method switches on the integer kind
 * and casts source to the matching type, so kind and the runtime type of source must agree or the
 * cast throws ClassCastException. A MULTI_INPUT stream forwards reads, available and close to
 * another MultiInputStream, so adapters can be chained. An INFLATER stream's single-byte read goes
 * through the array read, and the channel path refills its read buffer by blocking on
 * ActionCoroutine when that buffer is empty. Any kind value outside the listed branches falls to
 * the channel code in both reads.
 */
package streams

import ag.ByteReader
import app.browser.ActionCoroutine
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.InternalAPI
import io.ktor.utils.io.availableForRead
import io.ktor.utils.io.cancel
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.zip.DataFormatException
import okio.Buffer as SourceBuffer
import java.util.zip.Inflater

/**
 * An [InputStream] over one of several source types; [kind] selects how
 * [source] is read.
 */
@OptIn(InternalAPI::class)
class MultiInputStream(
    @JvmField val source: Any,
    @JvmField val kind: Int,
) : InputStream() {

    /** The [owner] argument is not used; reads go to [reader]. */
    constructor(owner: Any?, reader: ByteReader) : this(reader, Kind.BYTE_READER)

    constructor(buffer: ByteBuffer) : this(buffer, Kind.BYTE_BUFFER)

    @Throws(IOException::class)
    override fun read(): Int = when (kind) {
        Kind.BYTE_READER -> {
            val reader = source as ByteReader
            val buf = ByteArray(1)
            // Masking with 0xFF maps a byte such as -1 to 255, which keeps -1 free as the
            // end-of-stream result; the reader's own -1 is passed on as the end.
            if (reader.read(0, buf, 1) == -1) -1 else buf[0].toInt() and 0xFF
        }
        Kind.BYTE_BUFFER -> {
            val bb = source as ByteBuffer
            if (bb.hasRemaining()) bb.get().toInt() and 0xFF else -1
        }
        Kind.MULTI_INPUT -> (source as MultiInputStream).read()
        Kind.INFLATER -> {
            val b = ByteArray(1)
            // Goes through the array read so that the inflate errors and end rule of the INFLATER
            // branch also apply to single bytes.
            if (read(b, 0, 1) != -1) b[0].toInt() and 0xFF else -1
        }
        Kind.OKIO_BUFFER -> {
            val buffer = source as SourceBuffer
            if (buffer.size > 0L) buffer.readByte().toInt() and 0xFF else -1
        }
        else -> {
            val channel = source as ByteReadChannel
            if (channel.isClosedForRead) -1
            else {
                // When readBuffer holds no bytes, this blocks until ActionCoroutine has run, then checks
                // isClosedForRead again before reading.
                if (channel.readBuffer.exhausted()) runBlocking { ActionCoroutine(channel, 8).invoke(this) }
                if (channel.isClosedForRead) -1
                else channel.readBuffer.readByte().toInt() and 0xFF
            }
        }
    }

    @Throws(IOException::class)
    override fun read(
        data: ByteArray,
        offset: Int,
        length: Int,
    ): Int = when (kind) {
        Kind.BYTE_READER -> {
            val reader = source as ByteReader
            reader.read(offset, data, length)
        }
        Kind.INFLATER -> {
            val inflater = source as Inflater
            try {
                val n = inflater.inflate(data, offset, length)
                if (n > 0) {
                    n
                } else if (length == 0) {
                    0
                } else if (inflater.remaining == 0) {
                    -1
                } else {
                    // Zero output while input is still left, for example when inflate needs a
                    // preset dictionary, is raised as an error rather than read as end of stream.
                    throw IOException(
                        "Read no bytes (requested up to $length) but did not reach end of stream, had ${inflater.remaining}",
                    )
                }
            } catch (e: DataFormatException) {
                // The DataFormatException from corrupt compressed data is wrapped, so callers only
                // ever see IOException.
                throw IOException(e)
            }
        }
        Kind.BYTE_BUFFER -> {
            val bb = source as ByteBuffer
            if (!bb.hasRemaining()) {
                -1
            } else {
                // Copies no more than remains. With 3 bytes left and a length of 10, 3 bytes are
                // copied and 3 is returned.
                val toRead = minOf(length, bb.remaining())
                bb.get(data, offset, toRead)
                toRead
            }
        }
        Kind.MULTI_INPUT -> (source as MultiInputStream).read(data, offset, length)
        Kind.OKIO_BUFFER -> {
            val buffer = source as SourceBuffer
            buffer.read(data, offset, length)
        }
        else -> {
            val channel = source as ByteReadChannel
            if (channel.isClosedForRead) -1
            else {
                if (channel.readBuffer.exhausted()) runBlocking { ActionCoroutine(channel, 8).invoke(this) }
                val reader = channel.readBuffer
                val toRead = minOf(channel.availableForRead, length)
                // readAtMostTo takes an end index, not a count, hence toRead + offset. With offset
                // 4 and toRead 6, it fills data[4] through data[9].
                val read = reader.readAtMostTo(data, offset, toRead + offset)
                if (read < 0) {
                    // A negative read gives -1 only when the channel is closed for read; otherwise it reports 0 bytes.
                    if (channel.isClosedForRead) -1 else 0
                } else {
                    read
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun skip(byteCount: Long): Long = when (kind) {
        Kind.BYTE_READER -> {
            var toSkip = byteCount
            val skipped = when {
                // Zero or negative counts skip nothing.
                toSkip <= 0 -> 0L
                // Counts above Int.MAX_VALUE are clamped, so asking for 3000000000 skips and
                // reports 2147483647. The returned value is the requested count, not a count
                // reported back by the reader.
                toSkip > Int.MAX_VALUE -> {
                    (source as ByteReader).skip(Int.MAX_VALUE)
                    Int.MAX_VALUE.toLong()
                }
                else -> {
                    val to = toSkip.toInt()
                    (source as ByteReader).skip(to)
                    to.toLong()
                }
            }
            skipped
        }
        else -> super.skip(byteCount)
    }

    @Throws(IOException::class)
    override fun available(): Int = when (kind) {
        Kind.BYTE_BUFFER -> (source as ByteBuffer).remaining()
        Kind.MULTI_INPUT -> (source as MultiInputStream).available()
        // The buffer size is a Long, so it is clamped to the Int range before conversion.
        Kind.OKIO_BUFFER -> minOf((source as SourceBuffer).size, Integer.MAX_VALUE.toLong()).toInt()
        else -> super.available()
    }

    @Throws(IOException::class)
    override fun close() {
        when (kind) {
            // Closing a channel stream cancels the channel itself.
            Kind.KTOR_CHANNEL -> {
                (source as ByteReadChannel).cancel()
            }
            Kind.MULTI_INPUT -> {
                // Closes this wrapper and then the wrapped stream, so closing the outer end of a
                // chain also closes the inner one.
                super.close()
                (source as MultiInputStream).close()
            }
            // The okio buffer is left untouched by close.
            Kind.OKIO_BUFFER -> Unit
            else -> super.close()
        }
    }

    override fun toString(): String = when (kind) {
        Kind.OKIO_BUFFER -> "${source}.inputStream()"
        else -> super.toString()
    }

    /** Integer tags for [kind]. */
    internal object Kind {
        const val BYTE_BUFFER = 0
        const val MULTI_INPUT = 1
        const val INFLATER = 2
        const val BYTE_READER = 3
        const val OKIO_BUFFER = 4
        const val KTOR_CHANNEL = 5
    }
}
