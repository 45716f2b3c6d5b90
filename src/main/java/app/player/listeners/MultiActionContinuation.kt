/*
 * Runs one of six actions picked by an integer kind, each casting the stored target and payload to
 * the types it needs. Kind 0 resolves the download behind a media player activity and posts a
 * MultiTask to the EventBus. It sends the local model when one matches, and otherwise remote file
 * info fetched from the payload URL. The other kinds report an extraction error, signal a failed
 * download task before running a handler, or fill thumbnail, duration and favicon views.
 */
package app.player.listeners

import android.net.Uri
import app.core.bases.BaseActivity
import app.download.cache.FileInfoFetcher
import app.download.ui.EventBus
import app.tasks2.MediaUiUtils
import app.ui.actions.VideoInfoCallback
import app.ui.home.DownloadItemViewHolder
import app.ui.others.media_player.MediaPlayerActivity
import com.aio.video_downloader.R
import shared.AppServices
import toasts.ToastUtils
import p6.ReleaseState
import p6.VideoActionHandler
import java.net.URL

/**
 * Continuation holder carrying state from the coroutine.
 */
internal class MultiActionContinuation(private val kind: Int, private val target: Any, private val payload: Any?) {
    /**
     * Each kind expects its own target and payload types, and a mismatch throws
     * ClassCastException. Any kind other than 0 to 5 does nothing.
     */
    fun execute() {
        when (kind) {
            0 -> {
                val activity = target as MediaPlayerActivity
                // A missing extra gives -1, and find then returns the first model with that id, or
                // null.
                val downloadId = activity.intent.getIntExtra("DOWNLOAD_MODEL_ID_KEY", -1)
                val model = AppServices.getDownloadSystem().downloadModels.find {
                    it.downloadId == downloadId
                }
                if (model != null) {
                    EventBus.post(MultiTask(0, activity, model))
                } else {
                    // No local download matches, so fall back to the remote file info
                    val r = FileInfoFetcher.fetch(URL(payload as String))
                    // An empty file name means the fetch found nothing usable, so no event is
                    // posted.
                    if (r.fileName.isNotEmpty()) {
                        EventBus.post(MultiTask(1, activity, r))
                    }
                }
            }
            1 -> {
                (target as VideoInfoCallback).onError("Extraction failed: ${(payload as Exception).message}")
            }
            2 -> {
                val activity = target as BaseActivity
                activity.vibrate(20)
                ToastUtils.showToast(activity, R.string.title_failed_to_add_download_task)
                (payload as VideoActionHandler).invoke()
            }
            3 -> {
                val holder = target as ReleaseState
                // The URL is recorded on the info before the image loads, so both refer to the
                // same thumbnail.
                holder.videoInfo.videoThumbnailUrl = payload as String
                MediaUiUtils.loadImage(payload, holder.videoThumbnail)
            }
            4 -> {
                val holder = target as DownloadItemViewHolder
                holder.durationView.text = payload as String
                MediaUiUtils.showWithDefaults(4, holder.durationContainer, true)
                MediaUiUtils.showWithDefaults(4, holder.playIndicatorView, true)
            }
            5 -> {
                val target = (target as DownloadItemViewHolder).faviconView
                MediaUiUtils.showWithDefaults(4, target, true)
                try {
                    // The cast sits inside the try, so a payload that is not a Uri also falls back
                    // to the default favicon.
                    target.setImageURI(payload as Uri)
                } catch (e: Exception) {
                    e.printStackTrace()
                    target.setImageResource(R.drawable.ic_image_default_favicon)
                }
            }
            else -> {
            }
        }
    }
}
