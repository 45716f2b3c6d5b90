package app.download.cache

import android.widget.TextView

/** The text view that shows the overall download progress (the home page sets and clears it). */
class ProgressInfo {
    @Volatile
    var infoTextView: TextView? = null
}
