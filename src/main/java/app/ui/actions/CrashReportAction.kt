package app.ui.actions

import app.cloud.CloudSyncManager
import android.os.Bundle
import android.util.Log
import app.analytics.DownloadAnalytics

/**
 * Reports a crash. Kind 2 logs the stack trace, sends an "app_crash" analytics event with its
 * first line and sends the trace to the cloud as a crash report.
 */
class CrashReportAction(
    private val stackTrace: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        when (kind) {
            2 -> {
                Log.e("CrashReport", stackTrace)
                val params = Bundle().apply {
                    // Analytics keeps at most 100 characters of a parameter value.
                    putString("exception", stackTrace.lineSequence().firstOrNull().orEmpty().take(100))
                }
                DownloadAnalytics.firebaseAnalytics?.logEvent("app_crash", params)
                // the whole trace goes to the cloud as a crash report
                CloudSyncManager.sendCrashReportOrFeedback(stackTrace, true, {}, {})
            }
        }
        return Unit
    }
}
