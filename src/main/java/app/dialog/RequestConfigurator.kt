package app.dialog

import app.action.ActionRunner
import app.browser.LoadingDialog
import app.core.bases.BaseActivity
import app.download.ui.EventBus
import app.player.listeners.MultiTask

/**
 * One callback type serves three jobs chosen by kind. Each kind casts task, target and extra to
 * different types, so pairing a kind with the wrong constructor throws ClassCastException. (Kinds 1
 * and 2, and the constructor of kind 2, wait in src/pending under the same path; see README.)
 */
class RequestConfigurator : (Any?) -> Any? {
    val kind: Int
    val task: Any
    val target: Any
    val mimeType: String
    val extra: Any

    constructor(
        task: LoadingDialog,
        target: Any,
        mimeType: String,
        extra: Any,
        kind: Int
    ) {
        this.kind = kind
        this.task = task
        this.target = target
        this.mimeType = mimeType
        this.extra = extra
    }

    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val progressDlg: LoadingDialog = task as LoadingDialog
                val dlg: LinkEditorDialog = target as LinkEditorDialog
                val baseActivity: BaseActivity = extra as BaseActivity
                val title: String? = p as String?
                progressDlg.tryDismiss()
                // Only a non-empty title while the editor is not busy moves on; a null or empty
                // title, or a busy editor, posts the MultiTask fallback instead.
                if (title != null && title.length != 0 && !dlg.busy) {
                    "Extracted title: " + title
                    EventBus.post(ActionRunner(1, dlg, title, mimeType))
                } else {
                    EventBus.post(MultiTask(6, baseActivity, dlg))
                }
            }
            else -> {}
        }
        // Every kind returns Unit, so callers get no result back.
        return Unit
    }
}
