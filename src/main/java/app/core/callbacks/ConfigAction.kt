/*
 * Maps an integer mode to a fixed styling of a TextView. Each mode sets a string resource, a left
 * drawable through MediaUiUtils, an error text color, or a mix of these. The mode is fixed at
 * construction, so an instance applies the same styling every time it is invoked, and callers only
 * choose the mode and pass the view.
 */
package app.core.callbacks

import android.widget.TextView
import com.aio.video_downloader.R
import java.nio.charset.Charset
import app.tasks2.MediaUiUtils

/**
 * Modes 0–16 and every unlisted mode cast the argument to TextView. A mismatched argument throws
 * ClassCastException.
 */
class ConfigAction(private val mode: Int) : (Any?) -> Unit {

    /**
     * Some modes have identical effects: 10 and 15 are the same, and so are 11 and 16. Changing
     * one of a pair leaves its twin as it was. Modes 0, 1, 4–6, 9, 12 and 14 change only the text.
     */
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                p1 as TextView
                p1.setText(R.string.title_last_chance_for_restore)
            }
            1 -> {
                p1 as TextView
                p1.setText(R.string.title_are_you_sure_about_this)
            }
            2 -> {
                p1 as TextView
                // Modes 2 and 7 produce the same text and icon. They differ only in whether the
                // drawable is set before or after the text.
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_delete)
                p1.setText(R.string.title_delete_data)
            }
            3 -> {
                p1 as TextView
                p1.setText(R.string.title_restore_now)
                // Mode 3 adds the ic_okay_done icon to the same text that mode 6 sets with no
                // icon.
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_okay_done)
            }
            4 -> {
                p1 as TextView
                p1.setText(R.string.title_sync_server_settings_question)
            }
            5 -> {
                p1 as TextView
                p1.setText(R.string.title_restore_aio_cloud_settings)
            }
            6 -> {
                p1 as TextView
                p1.setText(R.string.title_restore_now)
            }
            7 -> {
                p1 as TextView
                p1.setText(R.string.title_delete_data)
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_delete)
            }
            8 -> {
                p1 as TextView
                // Mode 8 sets only the drawable and keeps whatever text the view already shows.
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_exit)
            }
            9 -> {
                p1 as TextView
                p1.setText(R.string.text_video_stream_info_unavailable)
            }
            10 -> {
                p1 as TextView
                p1.setText(R.string.title_unavailable_for_streaming)
                // The error color is applied after the text, so the view ends red-styled with the
                // streaming-unavailable string.
                MediaUiUtils.setErrorTextColor(p1)
            }
            11 -> {
                p1 as TextView
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_checked_circle)
                p1.setText(R.string.title_okay)
            }
            12 -> {
                p1 as TextView
                p1.setText(R.string.text_error_media_cant_be_played)
            }
            13 -> {
                p1 as TextView
                p1.setText(R.string.title_delete_file)
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_delete)
            }
            14 -> {
                p1 as TextView
                p1.setText(R.string.text_share_stream_media_unavailable)
            }
            15 -> {
                p1 as TextView
                p1.setText(R.string.title_unavailable_for_streaming)
                MediaUiUtils.setErrorTextColor(p1)
            }
            16 -> {
                p1 as TextView
                MediaUiUtils.setLeftDrawable(p1, R.drawable.ic_button_checked_circle)
                p1.setText(R.string.title_okay)
            }
            else -> {
                // An unlisted mode, including a negative one, leaves the view's text, drawables
                // and colors exactly as they were.
                p1 as TextView
            }
        }
    }
}
