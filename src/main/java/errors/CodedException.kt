package errors

/** A failure with a numeric [code] telling which step failed. */
class CodedException(message: String, val code: Int) : RuntimeException(message)
