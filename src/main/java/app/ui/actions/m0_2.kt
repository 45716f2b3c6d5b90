package app.ui.actions

import android.widget.TextView
import com.aio.video_downloader.R

/**
 * Fills in a view of the download-options message dialogs, selected by tag (each gets the
 * dialog's TextView): 18-19 "still running" on delete, 20-22 the pause warning for downloads that
 * cannot resume, 23-24 "still running" on clear, 25-27 the clear confirmation, 28-29 "still
 * running" on rename.
 */
class m0_2(val tag: Int) : (Any?) -> Any? {
    override fun invoke(view: Any?): Any? {
        val textView = view as TextView
        when (tag) {
            18, 23, 28 -> textView.setText(R.string.text_download_still_running_pause_first)
            19, 24, 29 -> textView.setText(R.string.title_okay)
            20 -> textView.setText(R.string.text_download_cannot_resume_pause_anyway)
            21 -> textView.setText(R.string.title_pause_anyway)
            22 -> textView.setText(R.string.title_cancel)
            25 -> textView.setText(R.string.text_clear_download_from_list)
            26 -> textView.setText(R.string.title_clear_download)
            27 -> textView.setText(R.string.title_clear)
            else -> throw IllegalStateException("m0_2 has no body for tag $tag")
        }
        return Unit
    }
}
