/*
 * The dialog's title and message are set once, in the constructor. show refills the slider and its
 * label from the saved setting each time it opens, so a value moved but not applied is dropped and
 * the next opening starts from the stored number.
 */
package clients

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.browser.DialogBuilder
import app.core.engines.settings.AIOSettings
import app.tasks2.ClickDispatcher
import app.ui.main.fragments.settings.activities.downloads.AdvDownloadSettingsActivity
import app.util2.StringUtils
import com.aio.video_downloader.R
import seekbars.ProgressTextListener
import settingsui.SettingsCallback

/**
 * The parallel-downloads dialog of the advanced download settings: a slider from 1 to 10 whose
 * apply button (ClickDispatcher 22) saves the number into [settings] and tells [callback].
 */
class ClientSettings(activity: AdvDownloadSettingsActivity, val settings: AIOSettings, val callback: SettingsCallback) {
    val dialog = DialogBuilder(activity)

    init {
        dialog.setView(R.layout.dialog_with_seekbar_slider_1)
        dialog.dialogView().findViewById<TextView>(R.id.txt_dialog_title).setText(R.string.title_download_max_parallel_downloads)
        dialog.dialogView().findViewById<TextView>(R.id.txt_dialog_message).setText(R.string.text_download_max_parallel_downloads)
    }

    fun show() {
        // Returning early keeps a second call from resetting the slider under a dialog that is
        // already on screen.
        if (dialog.isShowing()) return
        val view = dialog.dialogView()
        val progressText = view.findViewById<TextView>(R.id.txt_seekbar_progress)
        val slider = view.findViewById<SeekBar>(R.id.seekbar_slider)
        progressText.text = settings.downloadDefaultParallelConnections.toString()
        slider.max = 10
        slider.min = 1
        // Progress is set after the range, so a stored value outside 1 to 10 is shown clamped to
        // that range.
        slider.progress = settings.downloadDefaultParallelConnections
        slider.setOnSeekBarChangeListener(ProgressTextListener(progressText, 2))
        view.findViewById<View>(R.id.button_dialog_negative_container).visibility = View.GONE
        view.findViewById<TextView>(R.id.btn_dialog_positive).text = StringUtils.getAppString(R.string.title_apply_changes)
        // The click handler is given this object and the slider, so it can read the chosen number
        // when the apply button is pressed.
        view.findViewById<View>(R.id.btn_dialog_positive_container).setOnClickListener(ClickDispatcher(22, this, slider))
        dialog.show()
    }
}
