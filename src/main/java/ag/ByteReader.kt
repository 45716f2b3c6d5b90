package ag

/**
 * A source of bytes read into a caller's array; read returns -1 at the end of input.
 */
interface ByteReader {
    fun read(offset: Int, buffer: ByteArray, length: Int): Int

    fun skip(count: Int)
}
