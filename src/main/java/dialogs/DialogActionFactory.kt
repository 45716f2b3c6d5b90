package dialogs

/**
 * Small callbacks handed to dialogs and background tasks, selected by kind.
 */
class DialogActionFactory(val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // 16: completion of a recent tile's favicon load; the task sets the view itself.
            else -> Unit
        }
    }
}
