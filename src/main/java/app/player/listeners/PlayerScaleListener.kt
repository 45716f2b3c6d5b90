package app.player.listeners

import android.view.ScaleGestureDetector
import app.ui.others.media_player.MediaPlayerActivity
import kotlin.jvm.internal.Ref
import androidx.core.math.MathUtils

class PlayerScaleListener(
    private val activity: MediaPlayerActivity,
    private val isScrolling: Ref.BooleanRef,
    private val scrollState: Ref.ObjectRef<String?>,
    private val zoomState: Ref.ObjectRef<String?>,
    private val scaleValue: Ref.FloatRef
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Zoom only while the screen is unlocked and a scale gesture is running
        if (!activity.isScreenLocked && isScrolling.element) {
            // Adjust the zoom scale based on the gesture scale factor
            scaleValue.element *= detector.scaleFactor
            // Scale factors multiply, so clamping keeps zoom between 100% and 300%. For example,
            // 2.5 × 1.4 = 3.5 is held at 3.0 and shown as "Zoom: 300%". Storing the clamped value
            // back stops any overshoot from building up past the limits.
            val newZoomScale = MathUtils.clamp(scaleValue.element, 1.0f, 3.0f)
            scaleValue.element = newZoomScale
            // Scale the video view
            activity.getPlayerView().apply {
                scaleX = newZoomScale
                scaleY = newZoomScale
                // Pivoting at the centre makes zoom grow evenly from the middle of the view.
                pivotX = width / 2f
                pivotY = height / 2f
            }
            val zoomPercentage = (scaleValue.element * 100).toInt()
            // Show the zoom percentage
            activity.showQuickInfo("Zoom: $zoomPercentage%")
            return true
        }
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // No zooming while the screen is locked
        if (activity.isScreenLocked) {
            // Returning false makes the detector skip this gesture, so onScale is not called for
            // it.
            return false
        }
        // Mark the scale gesture as running and set the state to "zoom"
        isScrolling.element = true
        scrollState.element = "zoom"
        zoomState.element = null
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // End the scale gesture and reset the state
        isScrolling.element = false
        // The scroll state is cleared only if it is still "zoom", so a state set meanwhile by the
        // touch listener is kept.
        if (scrollState.element == "zoom") {
            scrollState.element = null
        }
    }
}
