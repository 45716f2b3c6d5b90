/*
 * Runs as a coroutine block in one of two modes fixed by the constructor used. The two-argument
 * form writes a percentage into a dialog's progress text, and the dialog-only form waits until the
 * download system finishes initializing. In the polling mode, progress is set to 0 and never read.
 */
package app.convert

import android.widget.TextView

import app.browser.LoadingDialog
import app.core.AIOApp
import app.dialogs.LoadingDialogAction

import com.aio.video_downloader.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Mode 0 shows the conversion progress, any other mode polls the dialog while the download system is busy.
class ProgressTextUpdater private constructor(
    private val mode: Int,
    private val progress: Int,
    private val dialog: LoadingDialog
) : suspend (CoroutineScope) -> Unit {

    constructor(progress: Int, dialog: LoadingDialog) : this(0, progress, dialog)

    /**
     * Mode 1 selects pollDialog.
     */
    constructor(dialog: LoadingDialog) : this(1, 0, dialog)

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> updateText()
            else -> pollDialog()
        }
    }

    private fun updateText() {
        dialog.dialog?.getView()?.findViewById<TextView>(R.id.txt_progress_info)?.let {
            it.text = AIOApp.INSTANCE.getAppContext().getString(
                R.string.title_converting_audio_progress,
                "$progress%"
            )
        }
    }

    /**
     * Checks the flag every 500 ms and runs LoadingDialogAction on the main dispatcher before each
     * pause; if initialization has already ended, it returns at once without touching the dialog.
     */
    private suspend fun pollDialog() {
        while (AIOApp.INSTANCE.getDownloadSystem().isInitializing) {
            withContext(Dispatchers.Main, LoadingDialogAction(5, dialog))
            delay(500L)
        }
    }
}
