package app.download.ui

import android.util.Log

/** Logger tagged with the simple name of the class that owns it. */
class LogHelper(owner: Class<*>) {

    private val tag: String = owner.simpleName

    fun d(message: String?) {
        Log.d(tag, message ?: "null")
    }

    /** The message is built only when it is logged. */
    fun d(message: () -> String) {
        Log.d(tag, message())
    }

    fun e(message: String?) {
        Log.e(tag, message ?: "null")
    }

    fun logDebug(message: String?) {
        Log.d(tag, message ?: "null")
    }

    /** The message is built only when it is logged. */
    fun logDebug(message: () -> String?) {
        Log.d(tag, message() ?: "null")
    }

    fun logInfo(message: () -> String?) {
        Log.i(tag, message() ?: "null")
    }

    fun logSuccess(message: String?) {
        Log.i(tag, message ?: "null")
    }

    fun logError(message: String?, error: Throwable?) {
        Log.e(tag, message ?: "null", error)
    }
}
