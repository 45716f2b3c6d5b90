/*
 * Launches each download outcome as a coroutine on the main dispatcher within the given lifecycle
 * owner, handing the task the presenter and, for saves, the file, activity and download model.
 */
package app.convert

import androidx.lifecycle.r_2
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import popups.DownloadPresenter
import tasks.DialogTask
import java.io.File

/**
 * Runs download result handling on the main thread.
 */
class DownloadActions(
    @JvmField val lifecycleOwner: r_2,
    @JvmField val presenter: DownloadPresenter,
    @JvmField val file: File,
    @JvmField val activity: BaseActivity,
    @JvmField val downloadModel: DownloadDataModel,
) {
    fun reportError(errorMessage: String) {
        lifecycleOwner.launch(Dispatchers.Main, block = DialogTask(presenter, activity, null, 2))
    }
    fun updateProgress(i: Int) {
        // Each call starts its own coroutine, so frequent progress updates become separate
        // main-thread tasks.
        lifecycleOwner.launch(Dispatchers.Main, block = ProgressUpdateTask(i, presenter, null))
    }
    fun saveFile(s: String) {
        lifecycleOwner.launch(Dispatchers.Main, block = SaveFileTask(s, presenter, file,
            activity, downloadModel, null))
    }
}
