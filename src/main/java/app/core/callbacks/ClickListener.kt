package app.core.callbacks

import android.view.View
import app.browser.DialogBuilder

/** Click listeners of dialogs, selected by kind. 4: the OK button of a dialog closes it. */
class ClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            4 -> (target as DialogBuilder).close()
            else -> throw IllegalStateException("ClickListener has no body for kind $kind")
        }
    }
}
