package app.tasks2

import android.view.View
import android.widget.TextView

/** Waits for the first layout of [view], then sets [text] fitted to the width it got. */
class FittedTextLayoutListener(
    private val view: TextView,
    private val text: String,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Runs once: a view still without room gets the text as is on this second try.
        view.removeOnLayoutChangeListener(this)
        MediaUiUtils.setFittedText(view, text)
    }
}
