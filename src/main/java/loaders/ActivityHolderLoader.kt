/*
 * Builds the dialog once and sets its title and message at construction. Each show() reloads the
 * slider and its label from the saved limit and binds the apply button, so reopening the dialog
 * shows the current setting. ClickDispatcher gets the same SeekBar to read the chosen value when
 * applying.
 */
package loaders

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
 * The speed-limit dialog of the advanced download settings: a slider from 0 (no limit) to 10240
 * whose apply button (ClickDispatcher 20) saves the limit into [first], the settings, and tells
 * [second], the callback. [third] is the dialog.
 */
class ActivityHolderLoader(activity: AdvDownloadSettingsActivity, val first: AIOSettings, val second: SettingsCallback) {
    val third = DialogBuilder(activity)

    init {
        third.setView(R.layout.dialog_with_seekbar_slider_1)
        third.dialogView().findViewById<TextView>(R.id.txt_dialog_title).setText(R.string.title_download_speed_limit)
        third.dialogView().findViewById<TextView>(R.id.txt_dialog_message).setText(R.string.text_download_speed_limit)
    }

    fun show() {
        // A dialog already on screen is left alone, so a slider position the user has moved is not
        // reset.
        if (third.isShowing()) return
        val view = third.dialogView()
        val progressText = view.findViewById<TextView>(R.id.txt_seekbar_progress)
        val slider = view.findViewById<SeekBar>(R.id.seekbar_slider)
        progressText.text = first.downloadMaxNetworkSpeed.toString()
        // Max is set before progress because SeekBar clamps progress to its current max. With the
        // default max of 100, a saved 5000 would become 100.
        slider.max = 10240
        slider.min = 0
        slider.progress = first.downloadMaxNetworkSpeed.toInt()
        slider.setOnSeekBarChangeListener(ProgressTextListener(progressText, 2))
        view.findViewById<View>(R.id.button_dialog_negative_container).visibility = View.GONE
        view.findViewById<TextView>(R.id.btn_dialog_positive).text = StringUtils.getAppString(R.string.title_apply_changes)
        view.findViewById<View>(R.id.btn_dialog_positive_container).setOnClickListener(ClickDispatcher(20, this, slider))
        third.show()
    }
}
