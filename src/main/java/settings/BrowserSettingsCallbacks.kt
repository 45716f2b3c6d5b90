package settings

import android.widget.TextView
import com.aio.video_downloader.R
import app.tasks2.MediaUiUtils

// Dispatches to one of several small callbacks, selected by [type]. Kinds 5, 6 and 17 were copies
// of kotlinx.serialization and ktor internals, which those libraries do themselves; kinds 7 and 8
// called flag/state converters that the history entity does not have. None of them had a caller.
class BrowserSettingsCallbacks(val type: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (type) {
            0 -> (value as TextView).setText(R.string.title_cancel)
            1 -> (value as TextView).setText(R.string.text_clear_browser_history_warning)
            2 -> (value as TextView).setText(R.string.title_clear_browser_history)
            3 -> {
                val view = value as TextView
                view.setText(R.string.title_clear_web_history)
                MediaUiUtils.setLeftDrawable(view, R.drawable.ic_button_clear)
                Unit
            }
            4 -> Unit
            9 -> Unit
            10 -> Unit
            11 -> (value as TextView).setText(R.string.text_file_system_permission_needed)
            12 -> (value as TextView).setText(R.string.title_allow_now_in_settings)
            13 -> (value as TextView).setText(R.string.text_reset_download_settings)
            14 -> (value as TextView).setText(R.string.title_reset_download_settings)
            15 -> {
                val view = value as TextView
                view.setText(R.string.title_reset_now)
                MediaUiUtils.setLeftDrawable(view, R.drawable.ic_button_clear)
                Unit
            }
            16 -> (value as TextView).setText(R.string.title_cancel)
            18 -> Unit
            19 -> Unit
            20 -> (value as Sequence<*>).iterator()
            21 -> value
            22 -> value == null
            23 -> Unit
            24 -> Unit
            25 -> Unit
            26 -> (value as TextView).setText(R.string.text_app_dont_have_write_permission_msg)
            27 -> (value as Char) == '-'
            28 -> (value as Char) == '-'
            else -> {
                val char = value as Char
                char == 'T' || char == 't'
            }
        }
    }
}
