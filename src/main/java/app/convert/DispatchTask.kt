/*
 * Wraps a numeric kind and two untyped arguments in a callable; invoke casts the arguments to the
 * types that kind expects and runs one action. Kind 0 hides a media options popup. For a
 * non-streaming item it then finds the download whose destination path matches the player's
 * current URI and opens that file, or shows a not-found message. Kind 4 posts a MultiTask built
 * from a convert job and an activity to the main thread through EventBus. Invoke returns Unit on
 * every path.
 */
package app.convert

import android.net.Uri
import app.core.bases.BaseActivity
import app.core.callbacks.ConfigAction
import app.download.ui.EventBus
import app.player.listeners.MultiTask
import app.ui.actions.ConvertJob
import app.core.engines.downloader.DownloadDataModel
import app.ui.others.media_player.MediaPlayerActivity
import helpers.AppContextHolder
import app.files.FileOpener
import com.bumptech.glide.f_2

class DispatchTask : () -> Any? {

    /**
     * kind selects the branch in invoke, and first and second must have the types that branch
     * casts to, or invoke throws ClassCastException.
     */
    val kind: Int
    val first: Any?
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = first as MediaFileOptionsPopup
                val mediaActivity = second as MediaPlayerActivity
                activity.hide()
                // Nothing happens after the popup is hidden if safeSelfReference is null.
                mediaActivity.safeSelfReference?.let { frag ->
                    if (mediaActivity.isStreamingMedia()) {
                        f_2.J(frag, false, null, null, null, ConfigAction(14), ConfigAction(15), null, ConfigAction(16), null, 119674)
                    } else {
                        val path = mediaActivity.getPlayer().currentMediaItem?.localConfiguration?.uri.toString()
                        if (path.isNotEmpty()) {
                            val dm = AppContextHolder.getDownloadManager().downloadModels.find { item ->
                                (item as DownloadDataModel).destinationFile.path == Uri.parse(path).path
                            } as DownloadDataModel?
                            if (dm != null) {
                                FileOpener.openFile(frag, dm.destinationFile)
                            } else {
                                mediaActivity.showFileNotFoundMessage()
                            }
                        } else {
                            mediaActivity.showFileNotFoundMessage()
                        }
                    }
                }
            }

            4 -> {
                val convertJob = first as ConvertJob
                val activity = second as BaseActivity
                // MultiTask kind 12 receives the job and activity and runs on the main thread, not
                // on the caller's thread.
                EventBus.executeOnMain(MultiTask(12, convertJob, activity))
            }

            // The other kinds are left out of this build (see /work/tools/DROPPED.md); they
            // do nothing.
            else -> {}
        }
        return Unit
    }
}
