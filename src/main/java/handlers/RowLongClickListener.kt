package handlers

import actions.DownloadRowActions
import android.view.View
import app.core.engines.downloader.DownloadDataModel

/**
 * A long press on an active-download row opens that download's options. The tag is the one the
 * row builder passes and does not change what a press does.
 */
class RowLongClickListener(
    val tag: Int,
    private val actions: DownloadRowActions,
    private val downloadModel: DownloadDataModel
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        actions.showDownloadOptions(downloadModel)
        return true
    }
}
