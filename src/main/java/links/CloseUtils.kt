package links

import android.text.TextUtils

/** Turns text into HTML pieces for the info dialogs. */
object CloseUtils {
    /** [url] as a tappable HTML link showing the URL itself; empty text stays empty. */
    @JvmStatic
    fun toLink(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        val escaped = TextUtils.htmlEncode(url)
        return "<a href=\"$escaped\">$escaped</a>"
    }
}
