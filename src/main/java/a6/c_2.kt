package a6

import android.view.View
import app.browser.DialogBuilder

/**
 * The click listener the basic message dialog puts on its button containers: kind 1 is the
 * negative, kind 2 the positive container. Both close the dialog; a caller that wants more sets
 * its own listener on the dialog afterwards.
 */
class c_2(val dialog: DialogBuilder, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            else -> dialog.close()
        }
    }
}
