/*
 * Kermit LogWriter that sends each entry to android.util.Log, choosing the level from the
 * severity. Entries without a throwable use the two-argument overloads, and entries with one also
 * pass the throwable. If the Android call throws an Exception, the same entry is written by
 * ConsoleLogWriter instead.
 */
package app.log

import android.util.Log
import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.MessageStringFormatter as LogWriterOptions
import co.touchlab.kermit.Severity as LogSeverity

class AndroidLogWriter(
    options: LogWriterOptions,
) : LogWriter() {
    val fallbackWriter: ConsoleLogWriter = ConsoleLogWriter()

    override fun log(severity: LogSeverity, message: String, tag: String, throwable: Throwable?) {
        try {
            if (throwable == null) {
                when (severity) {
                    LogSeverity.Verbose -> Log.v(tag, message)
                    LogSeverity.Debug -> Log.d(tag, message)
                    LogSeverity.Info -> Log.i(tag, message)
                    LogSeverity.Warn -> Log.w(tag, message)
                    LogSeverity.Error -> Log.e(tag, message)
                    // Assert maps to Log.wtf; every other severity maps to the Log level of the
                    // same name.
                    LogSeverity.Assert -> Log.wtf(tag, message)
                }
            } else {
                when (severity) {
                    LogSeverity.Verbose -> Log.v(tag, message, throwable)
                    LogSeverity.Debug -> Log.d(tag, message, throwable)
                    LogSeverity.Info -> Log.i(tag, message, throwable)
                    LogSeverity.Warn -> Log.w(tag, message, throwable)
                    LogSeverity.Error -> Log.e(tag, message, throwable)
                    LogSeverity.Assert -> Log.wtf(tag, message, throwable)
                }
            }
        } catch (t: Exception) {
            // Catches an Exception from Log (for example, where android.util.Log is unavailable)
            // and prints the entry to stdout, so that exception does not reach the caller.
            fallbackWriter.log(severity, message, tag, throwable)
        }
    }
}
