/*
 * Sends raw touches on the player view to a ScaleGestureDetector for pinches and to a
 * GestureDetector for single-finger gestures. Gesture state lives in Ref holders passed in from
 * outside, so other listeners can hold the same state. ACTION_DOWN records the start point. Moving
 * more than 10 pixels, or putting down a second finger, cancels callbacks queued on the handler. A
 * multi-finger touch sets isTouchActive, which stops single-finger input from reaching the gesture
 * detector. On lift or cancel, playback resumes if a gesture paused it, scroll and zoom state are
 * cleared, and performClick is called.
 */
package app.player.listeners

import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.ui.others.media_player.MediaPlayerActivity
import kotlin.jvm.internal.Ref

class PlayerTouchListener(
    private val startX: Ref.FloatRef,
    private val startY: Ref.FloatRef,
    private val isTouchActive: Ref.BooleanRef,
    private val handler: Handler,
    private val scrollState: Ref.ObjectRef<String?>,
    private val zoomState: Ref.ObjectRef<String?>,
    private val scaleState: Ref.ObjectRef<ScaleGestureDetector>,
    private val longPressFlag: Ref.BooleanRef,
    private val gestureDetector: GestureDetector,
    private val wasPlaying: Ref.BooleanRef,
    private val autoPlayEnabled: Ref.BooleanRef,
    private val activity: MediaPlayerActivity,
    private val pendingResume: Ref.BooleanRef,
    private val isZooming: Ref.BooleanRef
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        val eventAction = event.action and MotionEvent.ACTION_MASK

        // Handle various touch actions
        when (eventAction) {
            MotionEvent.ACTION_MOVE -> {
                // This check only applies while no scroll or zoom is running. For example, with
                // startX at 100, a move to x=111 passes the 10-pixel limit and cancels the queued
                // callbacks, while a move to 105 does not.
                if (scrollState.element == null && (Math.abs(event.x - startX.element) > 10 ||
                            Math.abs(event.y - startY.element) > 10)
                ) {
                    // Remove pending callbacks once the finger has moved far enough
                    handler.removeCallbacksAndMessages(null)
                }
            }

            // A second finger went down
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Mark the touch as active
                isTouchActive.element = true
                // Remove pending callbacks
                handler.removeCallbacksAndMessages(null)

                // Stop an ongoing scroll
                if (scrollState.element == "scroll") {
                    // Switching from a scroll to two fingers drops the scroll state so the pinch
                    // can take over. A running zoom (scrollState "zoom") is left as it is.
                    scrollState.element = null
                    zoomState.element = null
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // Store touch start position
                startX.element = event.x
                startY.element = event.y
                // Each new gesture starts as single-finger, so the gesture detector receives it.
                isTouchActive.element = false
            }

            // pointerCount still counts the finger being lifted, so 2 means one finger is left.
            // Keeping the multi-finger mark stops that leftover finger from reaching the gesture
            // detector.
            MotionEvent.ACTION_POINTER_UP ->
                if (event.pointerCount == 2) isTouchActive.element = true
        }

        // Track pinch-to-zoom gestures
        (scaleState.element as ScaleGestureDetector).onTouchEvent(event)
        // Pass single-finger touches to the gesture detector
        if (!longPressFlag.element && !isTouchActive.element) gestureDetector.onTouchEvent(event)

        // This runs after both detectors have seen the event, so the resets below override
        // anything their callbacks set for the same lift.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Remove pending callbacks
                handler.removeCallbacksAndMessages(null)
                // Resume playback when the touch ends
                if (wasPlaying.element) {
                    // wasPlaying is checked first: when it is set, pendingResume is not touched,
                    // and playback restarts only if autoPlayEnabled is true.
                    wasPlaying.element = false
                    if (autoPlayEnabled.element) {
                        activity.getPlayer().play()
                    }
                } else if (pendingResume.element) {
                    pendingResume.element = false
                    // Unlike the wasPlaying path, pendingResume resumes playback regardless of
                    // autoPlayEnabled.
                    activity.getPlayer().play()
                }
                // Reset touch and zoom states
                zoomState.element = null
                // Reset the scroll state
                scrollState.element = null
                isZooming.element = false
                // Reset touch state
                isTouchActive.element = false
                // This listener consumes every event, so performClick is called here to keep click
                // and accessibility handling working.
                v.performClick()
            }

            else -> {}
        }
        // Returning true for every action keeps the view receiving the rest of each gesture,
        // including MOVE and UP.
        return true
    }
}
