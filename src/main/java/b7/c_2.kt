package b7

import android.view.View
import app.browser.DialogBuilder
import app.core.engines.downloader.DownloadDataModel
import app.download.coroutines.DownloadController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shared.AppServices

/**
 * Click listeners of confirm dialogs, selected by kind. 4: "pause anyway" for a download that
 * cannot be resumed: closes the dialog and pauses the presenter's download.
 */
class c_2(
    private val kind: Int,
    private val dialog: DialogBuilder,
    private val helper: DownloadController,
    private val model: DownloadDataModel
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            4 -> {
                dialog.close()
                helper.closeDialog()
                CoroutineScope(Dispatchers.IO).launch { AppServices.getDownloadSystem().pauseDownload(model) }
            }
            else -> throw IllegalStateException("c_2 has no body for kind $kind")
        }
    }
}
