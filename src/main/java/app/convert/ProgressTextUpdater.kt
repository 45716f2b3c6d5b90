/*
 * Writes a conversion percentage into a loading dialog's progress text when run as a coroutine
 * block. The only public constructor passes mode 0, and invoke calls updateText for every mode.
 */
package app.convert

import android.widget.TextView

import app.browser.LoadingDialog
import app.core.AIOApp

import com.aio.video_downloader.R

import kotlinx.coroutines.CoroutineScope

// Mode 0 shows the conversion progress, any other mode polls the dialog while the download system is busy.
class ProgressTextUpdater private constructor(
    private val mode: Int,
    private val progress: Int,
    private val dialog: LoadingDialog
) : suspend (CoroutineScope) -> Unit {

    constructor(progress: Int, dialog: LoadingDialog) : this(0, progress, dialog)

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            else -> updateText()
        }
    }

    private fun updateText() {
        // Any null along the dialog, view and text view chain leaves the text unchanged; a
        // progress of 40 is shown as 40%.
        dialog.getDialog()?.getView()?.findViewById<TextView>(R.id.txt_progress_info)?.let {
            it.text = AIOApp.getAppContext().getString(
                R.string.title_converting_audio_progress,
                "$progress%"
            )
        }
    }
}
