package app.core.engines.video_parser.parsers

/** Download speed limits in the form yt-dlp's --limit-rate takes. */
object SpeedFormatter {
    private const val KILO = 1024L
    private const val MEGA = KILO * 1024
    private const val GIGA = MEGA * 1024

    /** [bytesPerSecond] in whole units of the largest unit it reaches: 512000 gives "500K". */
    @JvmStatic
    fun formatSpeed(bytesPerSecond: Long): String = when {
        bytesPerSecond >= GIGA -> "${bytesPerSecond / GIGA}G"
        bytesPerSecond >= MEGA -> "${bytesPerSecond / MEGA}M"
        bytesPerSecond >= KILO -> "${bytesPerSecond / KILO}K"
        else -> "${bytesPerSecond}B"
    }
}
