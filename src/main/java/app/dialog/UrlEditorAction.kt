/*
 * Click action for LinkEditorDialog: kind 0 focuses the URL field, and any other kind runs
 * parseUrl.
 */
package app.dialog

class UrlEditorAction(
    val owner: LinkEditorDialog,
    val kind: Int
) : () -> Unit {
        override fun invoke(): Unit {
            when (kind) {
                0 -> {
                    owner.editFieldFileURL.requestFocus()
                }
                else -> {
            owner.parseUrl()
        }
            }
        }
}
