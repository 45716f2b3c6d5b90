package app.browser

import android.content.DialogInterface
import app.download.coroutines.DownloadController
import ui.download.location.StringSplitter

/** One cancel listener shared by several dialogs; `kind` selects what happens on cancel. */
class DialogCancelListener(
    val target: Any,
    val kind: Int,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface?) {
        when (kind) {
            5 -> {
                // The download options dialog: cancelling closes it like its close button.
                (target as DownloadController).closeDialog()
            }
            7 -> {
                // The download location dialog: cancelling puts back the location it opened with.
                (target as StringSplitter).saveDownloadLocation()
            }
            else -> throw IllegalStateException("DialogCancelListener has no body for kind $kind")
        }
    }
}
