/*
 * Wraps a dialog that is built lazily and offers show and dismiss calls that can be repeated
 * safely. DialogProvider builds the dialog on first access, and later calls reuse it. show throws
 * when no dialog is available. DismissDispatcher kind 2 reads callback when the dialog is
 * dismissed.
 */
package app.browser

import app.dialog.DialogCallback
import app.activity.callbacks.ActivityHook
import app.download.ui.LogHelper

class LoadingDialog
    (
    val context: ActivityHook,
    val message: String,
    val cancelable: Boolean = false,
    val callback: DialogCallback? = null,
) {
    val logger =
        LogHelper(
            LoadingDialog::class.java,
        )

    private val dialogInstance by lazy(DialogProvider(this, 0))

    fun tryDismiss(): Boolean =
        getDialog()
            .let {
                // Returns true only when a showing dialog was dismissed; a null or hidden dialog
                // gives false.
                if (it?.isShowing() == true) {
                    it.dismiss()
                    return true
                }
                false
            }

    fun getDialog(): DialogBuilder? = dialogInstance

    // The names other screens use for tryDismiss.
    fun close() {
        tryDismiss()
    }

    fun dismiss() {
        tryDismiss()
    }

    fun show() {
        getDialog()
            .let {
                if (it == null) {
                    throw IllegalStateException("Dialog context unavailable")
                }

                if (!it.isShowing())
                    it.show()
            }
    }
}
