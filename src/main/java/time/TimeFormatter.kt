package time

/** A remaining time as text. */
object TimeFormatter {
    /** [millis] as hours, minutes and seconds followed by [label]: 65000 gives "1m 5s left". */
    @JvmStatic
    fun format(label: String, millis: Long): String {
        val totalSeconds = (millis / 1000).coerceAtLeast(0)
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        val text = when {
            hours > 0 -> "${hours}h ${minutes}m ${seconds}s"
            minutes > 0 -> "${minutes}m ${seconds}s"
            else -> "${seconds}s"
        }
        return "$text $label"
    }
}
