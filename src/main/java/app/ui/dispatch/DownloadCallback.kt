package app.ui.dispatch

import android.util.Log

/**
 * Error handler of a background task, told when the task throws. Kind 19 belongs to the crash
 * handler's report: a report that fails is only logged, so the crash handler never throws itself.
 */
class DownloadCallback(
    private val owner: Any?,
    private val kind: Int
) : (Throwable) -> Any? {

    override fun invoke(error: Throwable): Any? {
        when (kind) {
            19 -> Log.e(owner?.javaClass?.simpleName ?: "DownloadCallback", "Crash report failed", error)
        }
        return Unit
    }
}
