/*
 * Applies a chosen playback speed to the player and its activity, refreshes the holder, then
 * closes the speed popup.
 */
package app.convert

import androidx.media3.common.PlaybackParameters

class PlaybackSpeedAction(
    private val player: PlaybackHolder,
    private val speed: Float
) : () -> Unit {

    override fun invoke() {
        with(player) {
            try {
                exoPlayer.playbackParameters = PlaybackParameters(speed)
                mediaPlayerActivity?.playbackSpeed = speed
                refresh()
            } catch (e: Exception) {
            }

            // Runs even if setting the speed threw, so the popup closes in every case.
            popupBuilder.dismissPopup()
        }
    }
}
