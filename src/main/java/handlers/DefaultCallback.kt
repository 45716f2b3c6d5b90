package handlers

/** A callback that does nothing; holders start with it until their real callback is set. */
class DefaultCallback(val kind: Int) : () -> Any? {
    override fun invoke(): Any? = Unit
}
