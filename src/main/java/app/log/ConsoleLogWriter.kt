/*
 * Formats an entry as severity, an optional parenthesised tag and the message, e.g. "Warn: (Net)
 * timeout". It prints that line to stdout, then the throwable's stack trace if there is one.
 */
package app.log

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity as LogSeverity

class ConsoleLogWriter : LogWriter() {
    override fun log(severity: LogSeverity, message: String, tag: String, throwable: Throwable?) {
        val logString: String = buildString {
            append("$severity:")
            append(" ")
            // With an empty tag no brackets are written, e.g. "Info: started".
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
