package app.dialog

import android.content.DialogInterface

/**
 * Stop action of a loading dialog: runs when the user stops the work the dialog waits for (its
 * stop button, or a cancel when the dialog is cancelable). [kind] selects what [target] is.
 */
open class DialogCallback(
    val target: Any?,
    val kind: Int,
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        when (kind) {
            else -> {
                // The resolution lookup runs on to its end; only the waiting dialog goes away.
                dialog?.dismiss()
            }
        }
    }
}
