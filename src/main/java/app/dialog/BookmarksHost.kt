package app.dialog

import android.view.View

/** Click listener that runs [action] (a `() -> Unit`) when the view is tapped. */
class BookmarksHost(
    val kind: Int,
    val action: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            else -> {
                @Suppress("UNCHECKED_CAST")
                (action as () -> Unit).invoke()
            }
        }
    }
}
