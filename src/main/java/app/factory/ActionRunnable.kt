package app.factory

import android.view.View
import kotlin.jvm.internal.Ref

/** Work run at the end of a view animation; [kind] selects it, [target] and [view] carry its objects. */
class ActionRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val view: View?,
) : Runnable {

    override fun run() {
        when (kind) {
            else -> {
                // Kind 1, the end of a press animation: a press still held (not cancelled by moving
                // off the view) becomes a click. The click handler reads the pressed flag, which is
                // cleared afterwards.
                val pressed = target as Ref.BooleanRef
                if (pressed.element) {
                    view?.performClick()
                }
                pressed.element = false
            }
        }
    }
}
