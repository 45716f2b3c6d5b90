package app.dialog

import android.content.DialogInterface

/** Stop action of the link editor's "analyzing" dialog (kind 0). */
class LinkEditorDialogAction(
    val owner: LinkEditorDialog,
    kind: Int,
) : DialogCallback(owner, kind) {

    override fun onCancel(dialog: DialogInterface?) {
        when (kind) {
            0 -> {
                // The editor is marked busy, so the title that the analysis delivers later is not
                // used (RequestConfigurator checks the flag).
                owner.busy = true
            }
            else -> super.onCancel(dialog)
        }
    }
}
