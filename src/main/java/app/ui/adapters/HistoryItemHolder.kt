package app.ui.adapters

import app.core.engines.downloader.DownloadDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Main-thread step of a finished-downloads row that shows its info line (category, size,
 * duration, date). Kind 0 shows a line taken from the holder's cache, kind 1 a line just built.
 * The trailing null of the callers is the continuation slot.
 */
class HistoryItemHolder(
    private val holder: ThumbnailViewHolder,
    private val infoText: Any?,
    private val downloadModel: DownloadDataModel,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A cancelled job (the row was rebound to another download) leaves the row alone.
        if (scope.isActive) {
            holder.fileInfoText?.text = infoText as CharSequence
        }
    }
}
