package actions

import android.widget.LinearLayout
import app.core.engines.downloader.DownloadDataModel

/** What the active-downloads rows need from the page that shows them. */
interface DownloadRowActions {
    /** The layout the rows are added to, while the page's view exists. */
    val downloadsLayout: LinearLayout?

    /** A tap on a row. */
    fun onDownloadClick(downloadModel: DownloadDataModel)

    /** A long press on a row: the per-download options. */
    fun showDownloadOptions(downloadModel: DownloadDataModel)
}
