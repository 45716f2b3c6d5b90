package app.core.callbacks

import android.view.View
import app.core.engines.downloader.DownloadDataModel
import app.tasks2.ClickDispatcher
import app.ui.adapters.FinishedDownloadsFragment
import app.ui.click.BrowserLongClickListener
import app.ui.adapters.ThumbnailViewHolder
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The first step of loading a finished-downloads row, run on the main thread: the row shows the
 * file's name, its taps are wired, and the duration and play marks stay hidden until the row's parts load them. A
 * fragment without a view (closed meanwhile) leaves the row alone.
 */
class DownloadBindingCoroutine(
    private val holder: ThumbnailViewHolder,
    private val fragment: FinishedDownloadsFragment,
    private val downloadModel: DownloadDataModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (fragment.view == null) return
        holder.fileNameText?.text = downloadModel.fileName
        holder.mediaDurationContainer?.visibility = View.GONE
        holder.playIndicator?.visibility = View.GONE
        // A tap opens the file or its options (ClickDispatcher 16), a long press the options.
        holder.finishButtonRow?.setOnClickListener(ClickDispatcher(16, fragment, downloadModel))
        holder.finishButtonRow?.setOnLongClickListener(BrowserLongClickListener(4, fragment, downloadModel))
    }
}
