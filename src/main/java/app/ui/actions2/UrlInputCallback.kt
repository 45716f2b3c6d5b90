package app.ui.actions2

import android.widget.EditText
import app.core.bases.BaseActivity
import app.download.ui.CompletionListener
import app.tasks2.MediaUiUtils

/**
 * Runs when the homepage dialog has been on screen a moment: puts the cursor in the URL field with
 * its text selected and shows the keyboard. [helper] is the page or screen that opened it (kind 0
 * the settings page, 1 the advanced browser settings screen).
 */
class UrlInputCallback(
    private val helper: Any?,
    private val inputField: EditText,
    private val activity: BaseActivity,
    private val kind: Int
) : CompletionListener {
    override fun onComplete() {
        inputField.requestFocus()
        inputField.selectAll()
        MediaUiUtils.showKeyboard(activity, inputField)
    }
}
