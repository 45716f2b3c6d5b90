package app.download.cache

import app.core.engines.downloader.DownloadDataModel

/**
 * Keeps the active-downloads rows in step with the models of its owner: each state change of an
 * unfinished download, and each removal, redraws the model's row.
 */
class FileRemover {
    var owner: DownloadManager? = null

    fun remove(model: DownloadDataModel) {
        owner?.uiManager?.notifyDownloadChanged(model)
    }
}
