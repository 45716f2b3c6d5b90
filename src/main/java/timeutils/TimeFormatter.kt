package timeutils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Time spent and dates of a download as text. */
object TimeFormatter {
    /** [millis] as hours, minutes and seconds followed by [label]: 65000 gives "1m 5s spent". */
    @JvmStatic
    fun formatTimeSpent(label: String, millis: Float): String = time.TimeFormatter.format(label, millis.toLong())

    /** A point in time such as "16 Dec 2026, 01:29 PM". */
    @JvmStatic
    fun formatDateTime(millis: Long): String =
        SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(millis))

    /** A playback length as "mm:ss", or "h:mm:ss" from an hour up: 75000 gives "01:15". */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }

    /** The English ordinal suffix of a day of the month: 1 "st", 2 "nd", 3 "rd", 11-13 and others "th". */
    @JvmStatic
    fun getDaySuffix(day: Int): String =
        if (day in 11..13) "th" else when (day % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
}
