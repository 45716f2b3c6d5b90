package app.lifecycle

import android.os.Looper
import app.core.AIOApp
import app.download.ui.ActivityJobRegistry
import app.download.ui.CoroutineRunner
import app.ui.actions.CrashReportAction
import app.ui.dispatch.DownloadCallback
import java.io.PrintWriter
import java.io.StringWriter

class CrashHandler : Thread.UncaughtExceptionHandler {

    private val logger = ActivityJobRegistry(CrashHandler::class.java)

    // Each activity installs a new CrashHandler, so an earlier one's previous handler is taken.
    private val previousHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler().let { if (it is CrashHandler) it.previousHandler else it }

    override fun uncaughtException(thread: Thread, exception: Throwable) {
        // Any Exception while building or reporting the trace is swallowed, so the handler never
        // throws from itself.
        try {
            thread.name // Access (discarded)
            val writer = StringWriter()
            val exceptionString = writer.use {
                PrintWriter(writer).use {
                    exception.printStackTrace(it)
                    writer.toString()
                }
            }
            // Report the stack trace after a short delay, then flag the crash in the settings
            val report = CoroutineRunner.runDelayed(500L, CrashReportAction(exceptionString, null, 2), DownloadCallback(this, 19))
            // The crash flag is set and persisted right away, while the report itself waits 500
            // ms.
            AIOApp.settings.apply {
                hasAppCrashedRecently = true
                updateInStorage()
            }
            // A dead main thread leaves the app frozen, so the previous handler ends it once the
            // report is done.
            if (thread === Looper.getMainLooper().thread) {
                report.invokeOnCompletion { previousHandler?.uncaughtException(thread, exception) }
            }
        } catch (ex: Exception) {
            ex.message // Access (discarded)
        }
    }
}
