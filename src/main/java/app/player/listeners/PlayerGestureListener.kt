/*
 * Turns touches on the player's gesture view into playback controls. Taps toggle overlays, a
 * double tap goes to the activity, a held finger pauses playback, and drags set brightness, volume
 * or seek position. All state lives in Ref holders shared with the activity and LongPressRunnable,
 * so a flag set by one callback is seen by the next. onDown records the start point, volume and
 * brightness, and posts the long-press check. onScroll cancels that check and fixes a direction
 * once per gesture. It then applies values measured from the start, not from the previous event.
 */
package app.player.listeners

import android.media.AudioManager
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import app.download.ui.InfoTimerStarter
import app.tasks2.MediaUiUtils
import app.ui.others.media_player.MediaPlayerActivity
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import androidx.core.math.MathUtils

class PlayerGestureListener(
    private val activity: MediaPlayerActivity,
    private val seekLocked: Ref.BooleanRef,
    private val volumeLocked: Ref.BooleanRef,
    private val gestureState: Ref.ObjectRef<String?>,
    private val longPressActive: Ref.BooleanRef,
    private val controlsLocked: Ref.BooleanRef,
    private val gestureDirection: Ref.ObjectRef<String?>,
    private val startX: Ref.FloatRef,
    private val startY: Ref.FloatRef,
    private val startVolume: Ref.IntRef,
    private val audioManager: AudioManager,
    private val startBrightness: Ref.FloatRef,
    private val window: android.view.Window,
    private val handler: Handler,
    private val seekActive: Ref.BooleanRef,
    private val wasPlaying: Ref.BooleanRef,
    private val gestureView: android.view.View,
    private val maxVolume: Int,
    private val seekStart: Ref.LongRef
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * While the player is locked, the touch is accepted but nothing is recorded or posted.
     */
    override fun onDown(e: MotionEvent): Boolean {

        if (activity.isLocked) return true
        // Returns false while a seek or volume lock is held, or while a gesture other than
        // "scroll" is in progress.
        if (seekLocked.element || volumeLocked.element || (gestureState.element != null && gestureState.element != "scroll")) return false

        longPressActive.element = false
        controlsLocked.element = false
        gestureDirection.element = null

        startX.element = e.x
        startY.element = e.y

        // Start volume and brightness are captured once here, because onScroll computes absolute
        // values from them plus the total drag.
        startVolume.element =
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        // A negative value means the window follows the system brightness.
        val bright = window.attributes.screenBrightness
        // For example, a window value of -1 makes the drag start from 0.5, the middle of the 0 to
        // 1 range.
        startBrightness.element = if (bright >= 0f) bright else 0.5f

        // The runnable's parameters are positional. Here it fires only if gestureState is null and
        // longPressActive, seekActive, seekLocked and volumeLocked are all false. If the player is
        // playing, it pauses it, sets controlsLocked and sets gestureState to "longpress". A drag
        // that starts within 200 ms removes it through onScroll.
        handler.postDelayed(
            LongPressRunnable(
                gestureState,
                longPressActive,
                seekActive,
                seekLocked,
                volumeLocked,
                wasPlaying,
                activity,
                controlsLocked
            ),
            200L
        )

        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {

        // Any started gesture, long press or held lock means the tap does not count.
        if (gestureState.element != null || longPressActive.element || seekLocked.element || volumeLocked.element)
            return false

        // While locked, a tap only fades the lock overlay in or out, and it returns before the
        // timer below.
        if (activity.isLocked) {

            MediaUiUtils.toggleVisibilityFade(
                activity.lockOverlay()
            )

            return true

        } else {

            // Counting from zero, the first tap toggles the playback controller. A second tap
            // brings the count to 2, resets it to 0 and toggles nothing.
            activity.tapCount++

            if (activity.tapCount > 1) {
                activity.tapCount = 0
            } else {

                MediaUiUtils.toggleVisibilityFade(
                    activity.playbackController
                )
            }
        }

        // Started for every unlocked tap that gets this far, whichever branch ran above.
        InfoTimerStarter.startTimer(
            300,
            PlayerActionListener(activity,1)
        )

        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {

        if (activity.isLocked) return true
        if (e1 == null) return true
        if (seekLocked.element || volumeLocked.element ||
            (gestureState.element != null && gestureState.element != "scroll")
        ) return false

        // Clears every pending callback on this handler, which cancels the long-press check posted
        // in onDown.
        handler.removeCallbacksAndMessages(null)

        // Measured from the onDown point, not from distanceX/distanceY, so each event sets an
        // absolute value relative to the start.
        val dx = e2.x - startX.element
        val dy = e2.y - startY.element

        val w = gestureView.width
        val h = gestureView.height

        if (gestureDirection.element == null) {

            val ax = abs(dx)
            val ay = abs(dy)

            // Under 15 px on both axes the drag is too small to classify, and the event is not
            // consumed.
            if (ax < 15f && ay < 15f) return false

            // The 1.8 checks give the same result as the plain ax > ay test: horizontal when ax >
            // ay, vertical otherwise, including ties. For example, dx 40 and dy 10 give
            // horizontal; dx 20 and dy 30 give vertical. The direction then holds until onDown
            // clears it.
            gestureDirection.element =
                when {
                    ay > ax * 1.8f -> "vertical"
                    ax > ay * 1.8f -> "horizontal"
                    ax > ay -> "horizontal"
                    else -> "vertical"
                }

            // Marks the gesture as a scroll. onDown and onScroll still accept this state, while
            // taps and double taps refuse it.
            gestureState.element = "scroll"
        }

        when (gestureDirection.element) {

            "vertical" -> {

                // A drag over the full height changes the value by 2, and dragging up (negative
                // dy) raises it because delta is subtracted. With h 1000 and dy -250, delta is
                // -0.5, so brightness 0.5 becomes 1.0 after the clamp.
                val delta = dy / h * 2f

                // The left half controls brightness, the right half volume.
                if (e1.x < w / 2) {

                    val newBright =
                        MathUtils.clamp(startBrightness.element - delta, 0f, 1f)

                    // The attributes are changed and then assigned back, because the window
                    // applies a layout change only through that assignment.
                    val layout = window.attributes
                    layout.screenBrightness = newBright
                    window.attributes = layout

                    val pct = (newBright * 100).toInt()

                    val brightnessHandler = activity.brightnessHandler
                    MediaUiUtils.showWithDefaults(4, activity.brightnessSliderContainer, true)

                    activity.brightnessSlider.progress = pct

                    // Any pending hide for this slider is removed before a new one is posted 500
                    // ms out, so only the hide from the latest event stays queued.
                    activity.brightnessHideRunnable?.let { brightnessHandler.removeCallbacks(it) }

                    activity.brightnessHideRunnable =
                        PlayerDelayedHide(
                            activity,
                            0
                        ).also {
                            brightnessHandler.postDelayed(it, 500)
                        }

                } else {

                    // With maxVolume 15 and delta -0.5, delta2 is -7 (toInt truncates toward
                    // zero). A start volume of 5 then becomes 12, shown as 12 * 100 / 15 = 80
                    // percent.
                    val delta2 =
                        (delta * maxVolume).toInt()

                    val newVol =
                        MathUtils.clamp(startVolume.element - delta2, 0, maxVolume)

                    // Flags 0 asks for no system volume panel, so only the in-app slider shows the
                    // change.
                    audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        newVol,
                        0
                    )

                    val pct =
                        (newVol * 100) / maxVolume

                    val volumeHandler = activity.volumeHandler
                    MediaUiUtils.showWithDefaults(4, activity.volumeSliderContainer, true)

                    activity.volumeSlider.progress = pct

                    activity.volumeHideRunnable?.let { volumeHandler.removeCallbacks(it) }

                    activity.volumeHideRunnable =
                        PlayerDelayedHide(
                            activity,
                            2
                        ).also {
                            volumeHandler.postDelayed(it, 500)
                        }
                }

                return true
            }

            "horizontal" -> {

                // Only the first horizontal event sets longPressActive, remembers whether the
                // player was playing, pauses it and records the position the seek is measured
                // from.
                if (!longPressActive.element) {

                    longPressActive.element = true

                    wasPlaying.element =
                        activity.player().isPlaying

                    if (wasPlaying.element) {

                        activity.player().pause()
                    }

                    seekActive.element = true
                    seekStart.element =
                        activity.player().currentPosition
                }

                val duration =
                    activity.player().duration

                // With no active seek, or with an unknown or zero duration, the event is not
                // consumed.
                if (!seekActive.element || duration <= 0)
                    return false

                // A swipe across the full width seeks by one minute.
                val deltaTime =
                    (dx / w * 60_000f).toLong()

                // With w 1080 and dx 270, deltaTime is 15,000 ms. A seek that started at 10,000
                // lands at 25,000, kept between 0 and the duration.
                val pos =
                    MathUtils.clamp(
                        seekStart.element + deltaTime,
                        0,
                        activity.player().duration
                    )

                // Both seek bars and the player move to the same position on every event.
                activity
                    .primarySeekBar()
                    .setPosition(pos)

                activity
                    .secondarySeekBar()
                    .setPosition(pos)

                activity
                    .player()
                    .seekTo(pos)

                activity.showSeekTime(
                    MediaPlayerActivity.formatTime(pos)
                )

                return true
            }
        }

        return false
    }

    /**
     * Refuses the same cases as onSingleTapUp, but unlike it does not check activity.isLocked.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {

        if (gestureState.element != null ||
            longPressActive.element ||
            seekLocked.element ||
            volumeLocked.element
        ) return false

        activity.handleDoubleTap()

        return true
    }
}
