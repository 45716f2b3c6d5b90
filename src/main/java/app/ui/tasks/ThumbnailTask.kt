package app.ui.tasks

import app.browser.LoadingDialog
import app.ui.adapters.BindHelper
import app.ui.adapters.FixFailureCallback
import app.ui.main.MotherActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.mp4.Mp4Utils
import java.io.File

/**
 * The "fix MP4" step of a finished download: shows the wait dialog, rewrites [file] in place with
 * its moov box before the media data (Mp4Utils.optimizeForStreaming), then closes the dialog; a
 * file that is no playable MP4 afterwards goes to FixFailureCallback (close + error toast).
 */
class ThumbnailTask(
    private val file: File,
    private val item: BindHelper,
    private val progressDialog: LoadingDialog,
    private val activity: MotherActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) { progressDialog.show() }
        Mp4Utils.optimizeForStreaming(file, file)
        val fixed = Mp4Utils.isMp4(file) && Mp4Utils.hasSamples(file)
        withContext(Dispatchers.Main) {
            val model = item.downloadModel
            if (fixed || model == null) progressDialog.close()
            else FixFailureCallback(item, model, progressDialog, activity).invoke(file.name)
        }
    }
}
