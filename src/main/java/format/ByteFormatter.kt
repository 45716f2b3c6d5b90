/*
 * Divides by 1024 until below 1024 or at TB and prints one decimal with a dot: 1048576 gives "1.0
 * MB", 2^50 gives "1024.0 TB", and negatives give "0 B".
 */
package format

import java.util.Locale

/** Byte counts as text: 1536 gives "1.5 KB". */
object ByteFormatter {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    @JvmStatic
    fun format(bytes: Long): String {
        if (bytes < 1024) return "${bytes.coerceAtLeast(0)} B"
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
