package utils

import android.os.Handler
import android.os.Looper
import app.download.ui.CompletionListener

/**
 * Runs a task on the main thread after a delay.
 */
object TaskScheduler {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun runAfter(delayMillis: Long, task: CompletionListener) {
        mainHandler.postDelayed({ task.onComplete() }, delayMillis)
    }

    @JvmStatic
    fun runAfter(delayMillis: Int, task: CompletionListener) = runAfter(delayMillis.toLong(), task)
}
