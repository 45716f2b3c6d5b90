package listeners

import android.view.View

/** A click listener that runs a function of no arguments (kind 2: a bound action of a dialog). */
class ClickListenerAdapter(private val action: () -> Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        action.invoke()
    }
}
