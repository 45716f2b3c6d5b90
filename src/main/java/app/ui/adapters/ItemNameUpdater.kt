/*
 * Suspend block that puts an already styled file name into the holder and then binds the media
 * duration, but only while the scope is still active.
 */
package app.ui.adapters

import android.text.Spanned
import app.core.engines.downloader.DownloadDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class ItemNameUpdater(
    private val holder: ThumbnailViewHolder,
    private val styledName: Spanned,
    private val model: DownloadDataModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (scope.isActive) {
            holder.fileNameText?.text = styledName
            ThumbnailViewHolder.bindMediaDuration(holder, model)
        }
    }
}
