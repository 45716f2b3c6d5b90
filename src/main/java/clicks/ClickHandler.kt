package clicks

import android.view.View

/** Click listener that runs [action] (a `() -> Unit`); [kind] is the caller's tag. */
class ClickHandler(val kind: Int, val action: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            else -> {
                @Suppress("UNCHECKED_CAST")
                (action as () -> Unit).invoke()
            }
        }
    }
}
