/*
 * Adapts three byte sinks to the OutputStream API, choosing how target is cast from the integer
 * kind. Any kind that is neither BYTE_BUFFER nor DATA_OUTPUT is treated as a FileOutputStream in
 * the single-byte and ranged writes. Whole-array writes to a ByteBuffer go through OutputStream's
 * default, which ends in the ranged write and its put.
 */
package streams

import java.io.DataOutput
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer

/**
 * An [OutputStream] over a [ByteBuffer], a [DataOutput] or a
 * [FileOutputStream]; [kind] selects which one [target] is.
 */
class MultiOutputStream(@JvmField val target: Any, @JvmField val kind: Int) : OutputStream() {

    @Throws(IOException::class)
    override fun write(byte: Int) {
        when (kind) {
            // Only the low 8 bits of the int are stored, and a full buffer makes put throw
            // BufferOverflowException.
            Kind.BYTE_BUFFER -> (target as ByteBuffer).put(byte.toByte())
            Kind.DATA_OUTPUT -> (target as DataOutput).write(byte)
            else -> (target as FileOutputStream).write(byte)
        }
    }

    @Throws(IOException::class)
    override fun write(byteArray: ByteArray) {
        when (kind) {
            Kind.DATA_OUTPUT -> (target as DataOutput).write(byteArray, 0, byteArray.size)
            Kind.FILE_OUTPUT_STREAM -> (target as FileOutputStream).write(byteArray)
            else -> super.write(byteArray)
        }
    }

    @Throws(IOException::class)
    override fun write(bytes: ByteArray, offset: Int, byteCount: Int) {
        when (kind) {
            Kind.BYTE_BUFFER -> (target as ByteBuffer).put(bytes, offset, byteCount)
            Kind.DATA_OUTPUT -> (target as DataOutput).write(bytes, offset, byteCount)
            else -> (target as FileOutputStream).write(bytes, offset, byteCount)
        }
    }

    @Throws(IOException::class)
    override fun flush() {
        when (kind) {
            // Only the file stream is flushed; the other kinds fall to OutputStream's flush, which
            // does nothing.
            Kind.FILE_OUTPUT_STREAM -> (target as FileOutputStream).flush()
            else -> super.flush()
        }
    }

    @Throws(IOException::class)
    override fun close() {
        when (kind) {
            // Closing leaves the FileOutputStream open, so whoever owns it must close it.
            Kind.FILE_OUTPUT_STREAM -> Unit
            else -> super.close()
        }
    }

    /** Integer tags for [kind]. */
    internal object Kind {
        const val BYTE_BUFFER = 0
        const val DATA_OUTPUT = 1
        const val FILE_OUTPUT_STREAM = 2
    }
}
