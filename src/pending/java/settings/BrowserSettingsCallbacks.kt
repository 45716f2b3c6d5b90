package settings

import android.widget.TextView
import app.core.engines.browser.history.HistoryModel
import com.aio.video_downloader.R
import app.tasks2.MediaUiUtils

// Dispatches to one of several small callbacks, selected by [type].
class BrowserSettingsCallbacks(val type: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (type) {
            0 -> (value as TextView).setText(R.string.title_cancel)
            1 -> (value as TextView).setText(R.string.text_clear_browser_history_warning)
            2 -> (value as TextView).setText(R.string.title_clear_browser_history)
            3 -> {
                val view = value as TextView
                view.setText(R.string.title_clear_web_history)
                MediaUiUtils.setDrawable(view, R.drawable.ic_button_clear)
                Unit
            }
            4 -> Unit
            5 -> {
                val builder = value as pk.a_2
                pk.a_2.a(builder, "JsonPrimitive", sk.q_2(m4.c_2(2)))
                pk.a_2.a(builder, "JsonNull", sk.q_2(m4.c_2(3)))
                pk.a_2.a(builder, "JsonLiteral", sk.q_2(m4.c_2(4)))
                pk.a_2.a(builder, "JsonObject", sk.q_2(m4.c_2(5)))
                pk.a_2.a(builder, "JsonArray", sk.q_2(m4.c_2(6)))
                Unit
            }
            6 -> {
                val entry = value as Map.Entry<*, *>
                val key = entry.key as String
                val builder = StringBuilder()
                tk.h0_2.a(builder, key)
                builder.append(':').append(entry.value).toString()
            }
            7 -> HistoryModel.convertFlag(value as Boolean?)
            8 -> HistoryModel.convertState(value as Boolean?)
            9 -> Unit
            10 -> Unit
            11 -> (value as TextView).setText(R.string.text_file_system_permission_needed)
            12 -> (value as TextView).setText(R.string.title_allow_now_in_settings)
            13 -> (value as TextView).setText(R.string.text_reset_download_settings)
            14 -> (value as TextView).setText(R.string.title_reset_download_settings)
            15 -> {
                val view = value as TextView
                view.setText(R.string.title_reset_now)
                MediaUiUtils.setDrawable(view, R.drawable.ic_button_clear)
                Unit
            }
            16 -> (value as TextView).setText(R.string.title_cancel)
            17 -> {
                val context = value as ue.c_2
                context.e.f(ef.e_2.j, af.p_2(3, null, 0))
                val pipeline = context.f
                val phase = ff.b_2.k
                pipeline.f(phase, af.r_2(context, null))
                pipeline.f(phase, af.p_2(3, null, 1))
                Unit
            }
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
