package app.player.listeners

import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import app.core.engines.downloader.DownloadDataModel
import app.ui.others.media_player.MediaPlayerActivity
import app.download.ui.TaskCallback

/**
 * Serves both as a completion callback and as a player listener event. In onComplete, index 0
 * moves to another media item. (The progress counter of the other indexes, and its constructor,
 * wait in src/pending under the same path; see README.)
 */
class PlayerTask(
    private val count: Int,
    private val holder: Any?,
    private val target: Any?,
    private val index: Int
) : TaskCallback, ListenerSet.Event<Player.Listener> {

    override fun onComplete() {
        when (index) {
            0 -> {
                val mediaItems: ArrayList<DownloadDataModel> = holder as ArrayList<DownloadDataModel>
                val activity = target as MediaPlayerActivity
                // count is the current position, and -1 means there is none, so nothing happens.
                // The next item is preferred over the previous one: with 5 items at position 4,
                // item 3 plays. With a single item the player is released and the activity
                // finishes.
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

            else -> {}
        }
    }

    /**
     * As a listener event, holder and target are the old and new positions and count is the
     * discontinuity reason.
     */
    override fun invoke(listener: Player.Listener) {
        listener.onPositionDiscontinuity(
            holder as Player.PositionInfo,
            target as Player.PositionInfo,
            count
        )
    }
}
