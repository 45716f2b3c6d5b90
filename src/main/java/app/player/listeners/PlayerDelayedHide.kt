/*
 * When run, hides one short-lived player overlay chosen by index. Index 0 fades out the brightness
 * slider over 100 ms, index 1 hides the quick info text and empties it, and any other index fades
 * out the volume slider. As a Runnable it can be posted with a delay to a Handler.
 */
package app.player.listeners

import android.view.View
import app.ui.others.media_player.MediaPlayerActivity
import app.tasks2.MediaUiUtils

class PlayerDelayedHide(
    private val activity: MediaPlayerActivity,
    private val index: Int
) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                // Hide the brightness slider
                MediaUiUtils.hideWithFade(activity.brightnessSliderContainer, true, 100L)
            }

            1 -> {
                // Hide and clear the quick info text
                activity.quickInfoText.also {
                    it.visibility = View.GONE
                    it.text = ""
                }
            }

            else -> {
                // Hide the volume slider
                MediaUiUtils.hideWithFade(activity.volumeSliderContainer, true, 100L)
            }
        }
    }
}
