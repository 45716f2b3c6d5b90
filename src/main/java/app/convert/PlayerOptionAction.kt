/*
 * Carries out one entry of the player options popup on each invoke. It takes the player activity
 * from the holder's first slot and that activity's ExoPlayer, then branches on the option. Screen
 * mode and repeat mode read the current value, switch to the next one in a fixed cycle and show
 * its label through the activity's quick-info. Rotation asks for the opposite orientation. The
 * track entries fill a PopupMenu whose item ids pack the group and track index; the click listener
 * unpacks them to build the override.
 */
package app.convert

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.widget.PopupMenu
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.ui.AspectRatioFrameLayout
import app.ui.others.media_player.MediaPlayerActivity
import com.aio.video_downloader.R

/**
 * One entry of the player options popup (activity_player_5_options_2), chosen by [option]:
 * 0 playback speed (PlaybackHolder's popup), 1 screen mode, 2 repeat mode, 3 rotation, 4 subtitle
 * tracks, 5 audio tracks, 6 play in background. The holder is a kind 0 MultiHolder, whose first slot is the player.
 */
class PlayerOptionAction(private val holder: MultiHolder, private val option: Int) : () -> Unit {

    override fun invoke() {
        // The cast fails with ClassCastException if the holder's first slot holds anything but the
        // player activity.
        val activity = holder.first as MediaPlayerActivity
        val player = activity.getPlayer()
        when (option) {
            // The speed popup; a picked speed applies and closes it (PlaybackSpeedAction).
            0 -> PlaybackHolder(activity).popupBuilder.showAtAnchor()

            1 -> {
                // Fit, then zoom to fill (cropping), then stretch, then fit again.
                val playerView = activity.getPlayerView()
                // Any resize mode other than fit or zoom, such as fixed width or fixed height,
                // falls to the else branch and restarts the cycle at fit.
                val (mode, label) = when (playerView.resizeMode) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT ->
                        AspectRatioFrameLayout.RESIZE_MODE_ZOOM to R.string.title_player_screen_mode_zoom
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM ->
                        AspectRatioFrameLayout.RESIZE_MODE_FILL to R.string.title_player_screen_mode_stretch
                    else -> AspectRatioFrameLayout.RESIZE_MODE_FIT to R.string.title_player_screen_mode_fit
                }
                playerView.resizeMode = mode
                activity.showQuickInfo(activity.getString(label))
            }

            2 -> {
                // The cycle goes off, one, all, then off again; any other value resets to off.
                val (mode, label) = when (player.repeatMode) {
                    Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ONE to R.string.title_player_repeat_one
                    Player.REPEAT_MODE_ONE -> Player.REPEAT_MODE_ALL to R.string.title_player_repeat_all
                    else -> Player.REPEAT_MODE_OFF to R.string.title_player_repeat_off
                }
                player.repeatMode = mode
                activity.showQuickInfo(activity.getString(label))
            }

            3 -> {
                // This reads the orientation the screen has now, not the one last requested.
                // Anything but landscape, including undefined, switches to sensor landscape, so
                // the device may still turn the picture within that orientation.
                val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                activity.requestedOrientation =
                    if (landscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }

            4, 5 -> {
                val trackType = if (option == 4) C.TRACK_TYPE_TEXT else C.TRACK_TYPE_AUDIO
                // The selection changes only when the player allows track selection changes.
                if (!player.isCommandAvailable(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS)) return
                // Item ids use a group's index in this filtered list, not in currentTracks, so the
                // listener must index this same list.
                val groups = player.currentTracks.groups.filter { it.type == trackType }
                val menu = PopupMenu(activity, MultiHolder.findConfigButton(activity))
                for ((groupIndex, group) in groups.withIndex()) {
                    for (trackIndex in 0 until group.length) {
                        if (!group.isTrackSupported(trackIndex)) continue
                        val format = group.getTrackFormat(trackIndex)
                        // An unnamed track falls back to its 1-based position in the menu; the
                        // third listed track shows "3".
                        val name = format.label ?: format.language ?: "${menu.menu.size() + 1}"
                        // The id is groupIndex * TRACKS_PER_GROUP + trackIndex, so group 2, track
                        // 4 gives 2004, which / and % split back into 2 and 4. Skipped unsupported
                        // tracks leave gaps in the track numbers but not in the ids they keep.
                        menu.menu.add(0, groupIndex * TRACKS_PER_GROUP + trackIndex, menu.menu.size(), name)
                    }
                }
                // The menu is empty when there are no groups of this type or none of their tracks
                // is supported.
                if (menu.menu.size() == 0) {
                    activity.showQuickInfo(activity.getString(R.string.title_player_no_tracks))
                    return
                }
                menu.setOnMenuItemClickListener { item ->
                    val group = groups[item.itemId / TRACKS_PER_GROUP]
                    // The override replaces any earlier override for this track type. Re-enabling
                    // the type brings back, for example, subtitles that were switched off.
                    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                        .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, item.itemId % TRACKS_PER_GROUP))
                        .setTrackTypeDisabled(trackType, false)
                        .build()
                    activity.showQuickInfo(item.title.toString())
                    // Returning true marks the click as handled.
                    true
                }
                menu.show()
            }

            else -> {
                // The message reflects the flag after the flip.
                activity.isPlayingInBackground = !activity.isPlayingInBackground
                activity.showQuickInfo(
                    activity.getString(
                        if (activity.isPlayingInBackground) R.string.title_player_background_on
                        else R.string.title_player_background_off
                    )
                )
            }
        }
    }

    companion object {
        /**
         * This is the id stride per group; it keeps ids unique only while each group has fewer
         * than 1000 tracks.
         */
        private const val TRACKS_PER_GROUP = 1000
    }
}
