package app.core.callbacks

import app.dialog.LinkEditorDialog
import app.download.ui.CompletionListener
import tasks.KeyboardTask

/**
 * Work run when a short timer ends; [kind] selects it. Kind 1 runs once the link editor is on
 * screen: its URL field gets the cursor with the text selected, and the keyboard opens.
 */
class DelayedTask(private val target: Any, private val kind: Int) : CompletionListener {

    override fun onComplete() {
        when (kind) {
            1 -> {
                val editor = target as LinkEditorDialog
                // Nothing is focused once the activity is gone.
                val activity = editor.activityRef.get() ?: return
                KeyboardTask(editor.editFieldFileURL, activity).onComplete()
            }
            else -> throw IllegalStateException("DelayedTask has no body for kind $kind")
        }
    }
}
