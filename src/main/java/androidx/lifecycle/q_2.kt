package androidx.lifecycle

import android.view.View
import android.widget.LinearLayout
import app.core.engines.downloader.DownloadDataModel
import com.aio.video_downloader.R
import downloads.ActiveDownloadsList
import kotlinx.coroutines.CoroutineScope
import shared.AppServices

/**
 * Main-thread bodies launched by the app (a merged dispatcher; the trailing null of the callers is
 * the continuation slot). tag 12 brings the rows of an active-downloads layout in step with the
 * downloads that are still active; tag 13 redraws one download's row; tag 5 shows the duration of
 * a finished-downloads row.
 */
class q_2(
    private val first: Any?,
    private val second: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val tag: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (tag) {
            12 -> {
                val layout = first as LinearLayout
                val list = second as ActiveDownloadsList
                val active = AppServices.getDownloadSystem().activeDownloads.let { synchronized(it) { it.toList() } }
                val activeIds = active.map { it.downloadId }.toSet()
                // Rows of downloads that are no longer active go first.
                for (index in layout.childCount - 1 downTo 0) {
                    val id = layout.getChildAt(index).getTag(R.id.tag_download_id)
                    if (id !in activeIds) layout.removeViewAt(index)
                }
                // Then each active download without a row gets one at the end.
                for (model in active) {
                    if (findRow(layout, model) == null) list.startDownloadUpdate(model, -1)
                }
            }
            13 -> {
                val list = first as ActiveDownloadsList
                val model = second as DownloadDataModel
                val layout = list.container() ?: return
                val row = findRow(layout, model)
                val isActive = AppServices.getDownloadSystem().activeDownloads.contains(model)
                when {
                    row != null && isActive -> ActiveDownloadsList.bindRow(list, row, model)
                    row != null -> layout.removeView(row)
                    isActive -> list.startDownloadUpdate(model, -1)
                }
            }
            5 -> {
                // A finished-downloads row: the media duration badge of its download.
                app.ui.adapters.ThumbnailViewHolder.bindMediaDuration(
                    first as app.ui.adapters.ThumbnailViewHolder,
                    second as DownloadDataModel
                )
            }
            else -> throw IllegalStateException("q_2 has no body for tag $tag")
        }
    }

    private fun findRow(layout: LinearLayout, model: DownloadDataModel): View? {
        for (index in 0 until layout.childCount) {
            val row = layout.getChildAt(index)
            if (row.getTag(R.id.tag_download_id) == model.downloadId) return row
        }
        return null
    }
}
