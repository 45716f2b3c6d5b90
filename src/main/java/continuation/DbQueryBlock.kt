package continuation

import android.widget.TextView
import app.core.engines.video_parser.parsers.SupportedSites
import com.aio.video_downloader.R
import app.ui.main.fragments.browser.webengine.VideoUrlInfo

/**
 * Small callbacks shared by several screens; [kind] selects the one. Used as a one-argument
 * function (view and result callbacks) or as a comparator (list sorting).
 */
class DbQueryBlock(val kind: Int) : (Any?) -> Any?, Comparator<Any?> {

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            // 20 and 21: the title and the positive button of the "delete all bookmarks" question.
            20 -> (value as TextView).setText(R.string.title_are_you_sure_about_this)
            21 -> (value as TextView).setText(R.string.title_delete)
            // 3: the link editor's listener, which has nothing to do by default.
            else -> Unit
        }
    }

    override fun compare(first: Any?, second: Any?): Int {
        return when (kind) {
            else -> {
                // 27: links from supported sites come first; the order is otherwise kept.
                val firstSupported = SupportedSites.isSupported((first as VideoUrlInfo).fileUrl)
                val secondSupported = SupportedSites.isSupported((second as VideoUrlInfo).fileUrl)
                secondSupported.compareTo(firstSupported)
            }
        }
    }
}
