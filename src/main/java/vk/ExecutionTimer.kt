package vk

import app.download.ui.LogHelper

/** Logs how long a piece of work took. */
object ExecutionTimer {
    private val logger = LogHelper(ExecutionTimer::class.java)

    @JvmStatic
    fun logDuration(label: String, elapsedMillis: Long) {
        logger.d("$label took $elapsedMillis ms")
    }
}
