package tabs

import android.widget.TextView
import app.tasks2.MediaUiUtils
import com.aio.video_downloader.R

/**
 * Button callbacks of message dialogs; [kind] selects the button: 6 is the positive button (okay
 * icon), 7 the negative one (cancel icon).
 */
class IndexedCallback(val kind: Int) : (Any?) -> Any? {

    override fun invoke(view: Any?): Any? {
        when (kind) {
            6 -> MediaUiUtils.setLeftDrawable(view as TextView, R.drawable.ic_okay_done)
            else -> MediaUiUtils.setLeftDrawable(view as TextView, R.drawable.ic_button_cancel)
        }
        return Unit
    }
}
