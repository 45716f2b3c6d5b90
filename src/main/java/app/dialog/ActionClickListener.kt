package app.dialog

import android.view.View

/** A click listener that runs an action, selected by kind; 6 runs it on each click. */
class ActionClickListener(private val kind: Int, private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            6 -> action()
            else -> throw IllegalStateException("ActionClickListener has no body for kind $kind")
        }
    }
}
