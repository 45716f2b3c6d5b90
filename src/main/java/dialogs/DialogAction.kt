package dialogs

import android.widget.TextView
import com.aio.video_downloader.R

/**
 * Fills in a view of a message dialog, selected by kind: 25 the storage-permission message, 26 its
 * positive button. Other kinds keep the dialog's own text.
 */
class DialogAction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(view: Any?): Any? {
        when (kind) {
            25 -> (view as TextView).setText(R.string.text_file_system_permission_needed)
            26 -> (view as TextView).setText(R.string.title_allow_now_in_settings)
        }
        return Unit
    }
}
