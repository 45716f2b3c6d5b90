/*
 * Handles a throwable for one part index of a download; both the index-0 branch and the other
 * branch only read the manager's logger class and change no state.
 */
package app.download.cache

import app.core.engines.downloader.DownloadDataModel

class DownloadErrorHandler(
    private val manager: DownloadManager,
    private val dataModel: DownloadDataModel,
    private val index: Int,
) : (Throwable) -> Unit {


    override fun invoke(throwable: Throwable) {
        when (index) {
            0 -> {
                manager.logger.javaClass

            }
            else -> {
                manager.logger.javaClass

            }
        }
    }
}
