package app.ui.actions

import android.widget.TextView
import com.aio.video_downloader.R

/**
 * Fills in a view of the delete-download confirmation, selected by kind (each gets the dialog's
 * TextView): 15 the message, 16 the title, 17 the positive button.
 */
class DialogAction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(view: Any?): Any? {
        val textView = view as TextView
        when (kind) {
            15 -> textView.setText(R.string.text_delete_download_and_file)
            16 -> textView.setText(R.string.title_delete_download)
            17 -> textView.setText(R.string.title_delete)
            else -> throw IllegalStateException("DialogAction has no body for kind $kind")
        }
        return Unit
    }
}
