package errors

/** A component asked for a dependency it did not declare; [code] tells the kind of failure. */
class MissingDependencyException(message: String, val code: Int) : IllegalArgumentException(message)
