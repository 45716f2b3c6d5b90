package utils

import format.ByteFormatter
import java.text.DecimalFormat

/** Speeds and byte counts of a download as text. */
object UnitFormatter {
    /** Whole or two-decimal numbers, as used for percentages. */
    @JvmField
    val decimalFormat = DecimalFormat("#.##")

    /** Bytes per second as a speed: 1572864.0 gives "1.5 MB/s". */
    @JvmStatic
    fun format(bytesPerSecond: Double): String = ByteFormatter.format(bytesPerSecond.toLong()) + "/s"

    /** A byte count: 1536 gives "1.5 KB". */
    @JvmStatic
    fun formatCount(bytes: Long): String = ByteFormatter.format(bytes)
}
