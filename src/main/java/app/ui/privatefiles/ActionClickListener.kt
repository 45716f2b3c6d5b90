package app.ui.privatefiles

import app.dialog.LinkEditorDialog

/**
 * The action bar of the downloads page, selected by kind: 0 add a download by URL, 1 options,
 * 2 sort the list, 3 lock or unlock the private files, 4 back.
 */
class ActionClickListener(private val fragment: PrivateFilesFragment, private val kind: Int) : () -> Unit {

    override fun invoke() {
        val activity = fragment.motherActivity ?: return
        when (kind) {
            0 -> LinkEditorDialog(activity).confirm()
            1, 2 -> activity.showFeatureIsNotImplementedDialog()
            3 -> fragment.togglePrivateLock()
            // The same path as the system back button.
            else -> activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
