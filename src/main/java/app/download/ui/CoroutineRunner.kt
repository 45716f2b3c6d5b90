package app.download.ui

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The app's one place for starting work off the caller's thread.
 *
 * Background work runs on the IO pool; UI work runs on the main thread. A delay, when given, is
 * waited before the block starts. A background block that throws hands the error to its
 * errorHandler, when it has one; onFinished/onComplete run after a UI block has returned.
 */
object CoroutineRunner {

    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Starts block in the background after delayMillis; a throw goes to errorHandler. */
    @JvmStatic
    @JvmOverloads
    fun launch(
        delayMillis: Long = 0L,
        block: suspend () -> Any?,
        errorHandler: ((Throwable) -> Any?)? = null
    ): Job {
        return backgroundScope.launch {
            if (delayMillis > 0) delay(delayMillis)
            try {
                block()
            } catch (error: Throwable) {
                if (errorHandler == null || error is CancellationException) throw error
                errorHandler(error)
            }
        }
    }

    @JvmStatic
    fun launchDelayed(delayMillis: Long, block: suspend () -> Any?): Job = launch(delayMillis, block)

    @JvmStatic
    fun launchAfter(delayMillis: Long, block: suspend () -> Any?): Job = launch(delayMillis, block)

    @JvmStatic
    fun runDelayed(delayMillis: Long, block: suspend () -> Any?, errorHandler: ((Throwable) -> Any?)?): Job =
        launch(delayMillis, block, errorHandler)

    @JvmStatic
    @JvmOverloads
    fun runInBackground(
        delayMillis: Long = 0L,
        block: suspend () -> Any?,
        errorHandler: ((Throwable) -> Any?)? = null
    ): Job = launch(delayMillis, block, errorHandler)

    @JvmStatic
    @JvmOverloads
    fun executeInBackground(delayMillis: Long = 0L, codeBlock: suspend () -> Any?): Job =
        launch(delayMillis, codeBlock)

    @JvmStatic
    @JvmOverloads
    fun runTask(
        delayMillis: Long = 0L,
        block: suspend () -> Any?,
        errorHandler: ((Throwable) -> Any?)? = null
    ): Job = launch(delayMillis, block, errorHandler)

    /** Starts block on the main thread, then onFinished there too. */
    @JvmStatic
    @JvmOverloads
    fun run(onFinished: (() -> Unit)? = null, block: suspend () -> Any?): Job {
        return mainScope.launch {
            block()
            onFinished?.invoke()
        }
    }

    @JvmStatic
    fun runOnMainThread(block: suspend () -> Any?): Job = run(null, block)

    @JvmStatic
    fun execute(block: suspend () -> Any?): Job = run(null, block)

    @JvmStatic
    @JvmOverloads
    fun operateM(block: suspend () -> Any?, onComplete: (() -> Unit)? = null): Job = run(onComplete, block)
}
