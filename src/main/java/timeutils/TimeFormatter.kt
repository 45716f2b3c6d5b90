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
