package app.download.ui

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Hands tasks to the thread they belong on. A BackgroundTask runs execute() on a background
 * thread and then dispatchUiUpdate() on the main thread; a UiTask, a TaskCallback or a Runnable
 * runs on the main thread. A BackgroundTask that is also a TaskCallback (VideoUrlTask) posts its
 * own results: posted, it runs its UI step; run in the background, execute() alone.
 */
object EventBus {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

    /** Runs the event where its kind says: background work off the main thread, the rest on it. */
    @JvmStatic
    fun post(event: Any) {
        if (event is BackgroundTask && event !is UiTask && event !is TaskCallback) executeInBackground(event)
        else executeOnMain(event)
    }

    /** Runs the UI part of the event on the main thread. */
    @JvmStatic
    fun executeOnMain(event: Any) {
        mainHandler.post {
            when (event) {
                is UiTask -> event.runOnUi()
                is TaskCallback -> event.run()
                is BackgroundTask -> event.dispatchUiUpdate()
                is Runnable -> event.run()
                else -> throw IllegalArgumentException("EventBus cannot run ${event.javaClass.name}")
            }
        }
    }

    /** Runs execute() off the main thread, then dispatchUiUpdate() on it. */
    @JvmStatic
    fun executeInBackground(task: BackgroundTask) {
        backgroundExecutor.execute {
            task.execute()
            if (task !is TaskCallback) mainHandler.post { task.dispatchUiUpdate() }
        }
    }
}
