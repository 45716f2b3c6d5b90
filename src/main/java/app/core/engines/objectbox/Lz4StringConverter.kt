/*
 * Compresses a string's UTF-8 bytes with LZ4 for storage and expands them again when read. Each
 * stored value is a 4-byte big-endian byte count of the uncompressed text followed by the LZ4
 * block. Decoding reads that count first, because the fast decompressor must be told the exact
 * output size.
 */
package app.core.engines.objectbox

import io.objectbox.converter.PropertyConverter
import net.jpountz.lz4.LZ4Factory
import java.nio.ByteBuffer

class Lz4StringConverter : PropertyConverter<String, ByteArray> {
    private val factory = LZ4Factory.fastestInstance()

    override fun convertToDatabaseValue(entityProperty: String?): ByteArray? {
        entityProperty ?: return null
        val uncompressed = entityProperty.toByteArray(Charsets.UTF_8) // 转UTF-8字节数组
        val compressor = factory.fastCompressor()
        // Sized for LZ4's worst-case output plus the 4-byte header.
        val compressedBuffer = ByteBuffer.allocate(compressor.maxCompressedLength(uncompressed.size) + 4)
        compressedBuffer.putInt(uncompressed.size) // 4字节存储原始长度
        val compressedLength = compressor.compress(
            uncompressed, 0, uncompressed.size,
            compressedBuffer.array(), 4, compressedBuffer.capacity() - 4
        )
        // Drops unused capacity, so a 3-byte compressed block yields a 7-byte array.
        return compressedBuffer.array().copyOf(compressedLength + 4) // 数据库存储字节数组
    }

    override fun convertToEntityProperty(databaseValue: ByteArray?): String? {
        databaseValue ?: return null
        val buffer = ByteBuffer.wrap(databaseValue)
        val originalLength = buffer.int // 读取原始长度
        val compressedData = buffer.remaining()

        val decompressor = factory.fastDecompressor()
        val uncompressed = ByteArray(originalLength)
        // Reads the block after the 4-byte header and fills exactly originalLength bytes.
        decompressor.decompress(
            databaseValue, 4,
            uncompressed, 0, uncompressed.size
        )

        return String(uncompressed, Charsets.UTF_8) // 转String
    }
}
