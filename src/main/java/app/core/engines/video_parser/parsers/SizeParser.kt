package app.core.engines.video_parser.parsers

/** Reads the sizes the format lists give, such as "2.57MiB", "12.5 MB" or "900KiB", as bytes. */
object SizeParser {
    private val sizePattern = Regex("^(\\d+(?:\\.\\d+)?)\\s*([KMGT]?)(i?)B", RegexOption.IGNORE_CASE)

    /** The size in bytes; 0 for a text that is not a size. "MiB" counts 1024², "MB" 1000². */
    @JvmStatic
    fun parseSize(text: String): Long {
        val match = sizePattern.find(text.trim()) ?: return 0L
        val (number, unit, binary) = match.destructured
        val base = if (binary.isEmpty()) 1000.0 else 1024.0
        val power = if (unit.isEmpty()) 0 else "KMGT".indexOf(unit.uppercase()) + 1
        return (number.toDouble() * Math.pow(base, power.toDouble())).toLong()
    }
}
