package webview

import app.browser.DialogBuilder
import app.browser.PopupBuilder

/**
 * The buttons of the extracted-links dialog (PopupBuilder kind 3, whose secondary is the dialog):
 * kind 0 is the positive, kind 1 the negative button. Both close the dialog; the links themselves
 * are acted on from the list.
 */
class ExtractedLinksAction(val builder: PopupBuilder, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            else -> (builder.secondary as DialogBuilder).close()
        }
    }
}
