package app.player.listeners

import app.ui.others.media_player.MediaPlayerActivity
import kotlin.jvm.internal.Ref

/**
 * Posted when a finger goes down; if no other gesture has started by the time it runs,
 * the touch counts as a long press and playback is paused.
 */
class LongPressRunnable(
    private val gestureState: Ref.ObjectRef<String?>,
    private val seekLocked: Ref.BooleanRef,
    private val volumeLocked: Ref.BooleanRef,
    private val overlayLocked: Ref.BooleanRef,
    private val horizontalLocked: Ref.BooleanRef,
    private val wasPlaying: Ref.BooleanRef,
    private val activity: MediaPlayerActivity,
    private val longPressed: Ref.BooleanRef
) : Runnable {

    /**
     * Acts only if no gesture has claimed the touch and all four lock flags are clear; otherwise
     * the touch is left as it is.
     */
    override fun run() {

        if (gestureState.element == null &&
            !seekLocked.element &&
            !volumeLocked.element &&
            !overlayLocked.element &&
            !horizontalLocked.element
        ) {

            wasPlaying.element = activity.player().isPlaying

            if (wasPlaying.element) {
                activity.player().pause()
                longPressed.element = true
                // A non-null state other than "scroll" makes later onDown and onScroll calls in
                // this touch return false.
                gestureState.element = "longpress"
            }
        }
    }
}
