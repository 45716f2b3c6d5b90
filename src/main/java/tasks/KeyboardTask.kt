package tasks

import android.app.Activity
import android.widget.EditText
import app.download.ui.CompletionListener
import app.tasks2.MediaUiUtils

/**
 * Runs once the dialog holding [editText] is on screen: puts the cursor in the field with its text
 * selected and shows the keyboard.
 */
class KeyboardTask(private val editText: EditText, private val activity: Activity?) : CompletionListener {
    override fun onComplete() {
        editText.requestFocus()
        editText.selectAll()
        MediaUiUtils.showKeyboard(activity, editText)
    }
}
