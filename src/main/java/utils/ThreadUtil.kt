package utils

import android.os.Handler
import android.os.Looper

/** Runs work later on the main thread. */
object ThreadUtil {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(task: Runnable) {
        mainHandler.post(task)
    }
}
