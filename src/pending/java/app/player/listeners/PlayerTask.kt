/*
 * Serves as a completion callback and as a media3 listener event, both dispatched on index. For
 * index 0, completion plays the item after position count if there is one, otherwise the item
 * before it, otherwise it releases the player and closes the activity. Any other index treats
 * holder as a shared counter and writes progress into the shared progress dialog's text. As a
 * ListenerSet event it forwards a position discontinuity, with holder and target as the old and
 * new positions and count as the reason.
 */
package app.player.listeners

import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import app.core.engines.downloader.DownloadDataModel
import app.ui.others.media_player.MediaPlayerActivity
import helpers.AppContextHolder
import kotlin.jvm.internal.Ref
import app.download.ui.TaskCallback

class PlayerTask(
    private val count: Int,
    private val holder: Any?,
    private val target: Any?,
    private val index: Int
) : TaskCallback, ListenerSet.Event<Player.Listener> {

    /**
     * This constructor reorders its arguments: the string resource id becomes count, the counter
     * becomes holder and the list becomes target. Index 2 sends it to the progress branch.
     */
    constructor(times: Ref.IntRef, progressTextResId: Int, shareOptionsList: List<*>) : this(progressTextResId, times, shareOptionsList, 2)

    override fun onComplete() {
        when (index) {
            0 -> {
                val mediaItems: ArrayList<DownloadDataModel> = holder as ArrayList<DownloadDataModel>
                val activity = target as MediaPlayerActivity
                // A count of -1 does nothing. With 3 items, count 0 plays item 1 and count 2 also
                // plays item 1, because there is no item 3. With a single item, count 0 releases
                // the player and finishes.
                if (count != -1) {
                    when {
                        mediaItems.size > count + 1 -> // Move to the next media item in the list if available
                            activity.playMedia(mediaItems[count + 1])

                        count - 1 >= 0 -> // Move to the previous media item in the list if available
                            activity.playMedia(mediaItems[count - 1])

                        else -> {
                            // No more media items, release the player and finish the activity
                            activity.releasePlayer()
                            activity.finishWithSwipeAnimation(false)
                        }
                    }
                }
            }

            else -> {
                // This cast smart-casts holder, so its element can be incremented below.
                holder as Ref.IntRef
                val items = target as List<*>
                // When there is no progress text view, the counter is not advanced either.
                // Otherwise count is used as a format string id filled with the new counter value
                // and the list size.
                val textView = AppContextHolder.getSharedViews().progressDialog.progressText as TextView?
                if (textView != null) {
                    // Increment the count of processed items
                    holder.element++
                    // Update the progress text
                    textView.text = textView.context.getString(count, holder.element, items.size)
                }
            }
        }
    }

    override fun invoke(listener: Player.Listener) {
        // count is passed on as the discontinuity reason, so for this use holder and target must
        // both be PositionInfo.
        listener.onPositionDiscontinuity(
            holder as Player.PositionInfo,
            target as Player.PositionInfo,
            count
        )
    }
}
