package views

import actions.DownloadRowActions
import android.view.View
import app.core.engines.downloader.DownloadDataModel

/**
 * A tap on an active-download row: the page shown the row handles it. The tag is the one the row
 * builder passes and does not change what a tap does.
 */
class RowClickListener(
    val tag: Int,
    private val actions: DownloadRowActions,
    private val downloadModel: DownloadDataModel
) : View.OnClickListener {

    override fun onClick(view: View) {
        actions.onDownloadClick(downloadModel)
    }
}
