package app.tasks2

import android.view.View
import app.browser.DialogBuilder
import app.browser.PopupBuilder
import app.convert.MultiHolder

/**
 * Click listener of the option popups and dialogs; [kind] selects the action, [target] and
 * [payload] carry what it works on.
 */
class ClickAction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : View.OnClickListener {

    /** A holder button without an action (kind 20: the retries dialog's negative button). */
    constructor(holder: MultiHolder, kind: Int) : this(kind, holder, null)

    /** A button of the holder's options popup that runs [action] (kind 1); [id] is the button's id. */
    constructor(holder: MultiHolder, id: Int, action: () -> Unit, kind: Int) : this(kind, holder, action)

    override fun onClick(view: View) {
        when (kind) {
            1 -> {
                // The option runs, then the options popup closes.
                @Suppress("UNCHECKED_CAST")
                (payload as () -> Unit).invoke()
                ((target as MultiHolder).third as PopupBuilder).dismissPopup()
            }
            20 -> {
                // Closes the retries dialog without applying the slider value.
                ((target as MultiHolder).third as DialogBuilder).close()
            }
        }
    }
}
