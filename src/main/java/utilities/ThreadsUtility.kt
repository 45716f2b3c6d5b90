package utilities

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Runs work on the app's threads. */
object ThreadsUtility {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [block] on the main thread: at once when already there, else posted. */
    @JvmStatic
    fun executeOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    /** Runs [block] on the main thread after [delayMillis]. */
    @JvmStatic
    fun executeWithDelay(delayMillis: Long, block: () -> Unit) {
        mainHandler.postDelayed(block, delayMillis)
    }

    private val backgroundScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    /** Starts [block] on a background thread; the returned job cancels it. */
    @JvmStatic
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = backgroundScope.launch(block = block)
}
