package listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * A click on the container around [editText] moves the cursor into the field and shows the
 * keyboard. The kind is the one the dialog passes and does not change what a click does.
 */
class EditTextClickListener(private val editText: EditText, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        editText.requestFocus()
        val manager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(editText, 0)
    }
}
