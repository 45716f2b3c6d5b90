package dialogs

import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import app.factory.WorkActionDispatcher
import java.lang.ref.WeakReference

/**
 * The app-language dialog: the activity it belongs to, the dialog (dialog_language_pick_1, built
 * on first use by WorkActionDispatcher 27) and what to run once a language is chosen.
 */
class LanguageDialogHolder(activity: BaseActivity) {
    val activityRef = WeakReference(activity)
    var onSelected: ((Any?) -> Any?)? = null

    val dialog: DialogBuilder by lazy { WorkActionDispatcher(arg = this, opcode = 27).invoke() as DialogBuilder }

    @JvmName("dialogBuilder")
    fun getDialog(): DialogBuilder = dialog
}
