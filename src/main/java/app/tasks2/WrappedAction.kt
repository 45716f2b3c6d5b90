package app.tasks2

/** Wraps an action so a listener can run it; [kind] is the caller's tag. */
class WrappedAction(val kind: Int, val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
