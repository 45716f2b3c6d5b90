/*
 * Turns touch events into behaviour chosen by an integer kind, and the kind also decides whether
 * each event is consumed. Kind 0 gives a shrink-on-press animation and tracks the pressed state in
 * a shared BooleanRef. Kind 1 turns a release into a click and dismisses a popup window when a
 * touch lands outside it. Kind 2 passes the event on to the web view container. Every other kind
 * closes the browser's tab overlay on touch-down and may click the view.
 */
package app.tasks2

import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import com.unity3d.ads.adplayer.AndroidWebViewContainer
import app.browser.PopupBuilder
import app.factory.ActionRunnable
import kotlin.jvm.internal.Ref
import actions.ActivityRef

/**
 * Touch listener shared by several views; [kind] selects the behaviour for [target].
 */
class TouchDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : View.OnTouchListener {

    /**
     * Returning true consumes the event, so the view's own touch handling and click detection do
     * not run for it.
     */
    override fun onTouch(clickedView: View, ev: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val pressed = target as Ref.BooleanRef
                when (ev.action) {
                    // Marks the view as pressed and shrinks it to 92% over 120 so the press shows.
                    MotionEvent.ACTION_DOWN -> {
                        pressed.element = true
                        val scale = 0.92f
                        val duration = 120L
                        clickedView.animate()
                            .scaleX(scale)
                            .scaleY(scale)
                            .setDuration(duration)
                            .start()
                    }
                    // Scales back to full size and runs ActionRunnable(1, pressed, clickedView)
                    // only when the animation ends, so the action follows the visual release.
                    MotionEvent.ACTION_UP -> {
                        val scale = 1.0f
                        val duration = 120L
                        val action = ActionRunnable(1, pressed, clickedView)
                        clickedView.animate()
                            .scaleX(scale)
                            .scaleY(scale)
                            .setDuration(duration)
                            .withEndAction(action)
                            .start()
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        val scale = 1.0f
                        val duration = 120L
                        pressed.element = false
                        clickedView.animate()
                            .scaleX(scale)
                            .scaleY(scale)
                            .setDuration(duration)
                            .start()
                    }
                    // Bounds are inclusive: on a view 200 wide, x = 200 is inside but x = -1 or x
                    // = 201 is outside.
                    MotionEvent.ACTION_MOVE -> {
                        val viewWidth = clickedView.width
                        val horizontalLimit = viewWidth.toFloat()
                        val horizontalOutside = ev.x !in 0f..horizontalLimit

                        val viewHeight = clickedView.height
                        val verticalLimit = viewHeight.toFloat()
                        val verticalOutside = ev.y !in 0f..verticalLimit
                        val anyOutside = horizontalOutside || verticalOutside
                        // Leaving the view's bounds releases the pressed state
                        if (anyOutside && pressed.element) {
                            pressed.element = false
                            val scale = 1.0f
                            val duration = 120L
                            clickedView.animate()
                                .scaleX(scale)
                                .scaleY(scale)
                                .setDuration(duration)
                                .start()
                        }
                    }
                }
                // Every event is consumed, so any click from this branch comes from the end action
                // above, not from Android's click handling.
                return true
            }
            1 -> {
                val popup = target as PopupBuilder
                return when (ev.action) {
                    // The view is clicked on release, and returning false still lets the view
                    // handle the event.
                    MotionEvent.ACTION_UP -> {
                        clickedView.performClick()
                        false
                    }
                    // A touch outside the popup window dismisses it and is consumed.
                    MotionEvent.ACTION_OUTSIDE -> {
                        val popupWindow = popup.holder as PopupWindow
                        popupWindow.dismiss()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            2 -> {
                val container = target as AndroidWebViewContainer
                // The return value of that call alone decides whether the event is consumed.
                return AndroidWebViewContainer.a(container, clickedView, ev)
            }
            else -> {
                val activityRef = target as ActivityRef
                // On touch-down the tab manager's overlay is dismissed, if there is one, before
                // the view is checked.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val browserFragment = activityRef.owner
                    val browserTop = browserFragment.getBrowserTop()
                    val tabManager = browserTop.getTabManager()
                    tabManager?.dismissOverlay()
                    val performable = clickedView.hasOnClickListeners()
                    // A view with a click listener is clicked on touch-down, not on release, and
                    // the event is consumed.
                    if (performable) {
                        clickedView.performClick()
                        return true
                    }
                }
                // Otherwise this branch returns false, so the touch still reaches the view and
                // anything below it.
                return false
            }
        }
    }
}
