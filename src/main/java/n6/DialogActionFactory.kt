package n6

import android.widget.TextView
import com.aio.video_downloader.R

/**
 * Fills a view of the reset-browser-settings confirmation, selected by kind: 27 the message, 28
 * the title, 29 the positive button.
 */
class DialogActionFactory(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(view: Any?): Any? {
        when (kind) {
            27 -> (view as TextView).setText(R.string.text_reset_browser_settings)
            28 -> (view as TextView).setText(R.string.title_reset_browser_settings)
            29 -> (view as TextView).setText(R.string.title_reset_now)
        }
        return Unit
    }
}
