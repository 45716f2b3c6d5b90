package tasks

import android.view.View
import app.ui.adapters.ThumbnailViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Main-thread steps on a finished-downloads row (the trailing null of the callers is the
 * continuation slot). Kind 3 shows the row's name-and-info block once its parts are loading.
 */
class HolderTask(
    private val holder: ThumbnailViewHolder,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            else -> {
                // A cancelled job (the row was rebound) leaves the row alone.
                if (scope.isActive) holder.metaDataContainer?.visibility = View.VISIBLE
            }
        }
    }
}
