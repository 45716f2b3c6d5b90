package app.log

class ConsoleLogWriter : LogWriter() {
    /**
     * Output looks like "Error: (Net) message"; with an empty tag the parentheses are left out.
     */
    override fun log(severity: LogSeverity, message: String, tag: String, throwable: Throwable?) {
        val logString: String = buildString {
            append("$severity:")
            append(" ")
            if (tag.isNotEmpty()) {
                append("($tag)")
                append(" ")
            }
            append(message)
        }

        println(logString)
        throwable?.printStackTrace()
    }
}
