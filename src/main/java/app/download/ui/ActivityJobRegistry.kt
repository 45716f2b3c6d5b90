package app.download.ui

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Per-class logger: each owner keeps one, made with its own class, and the tag is the class's
 * simple name. The companion also carries the two thread hops some callers reach through it.
 */
class ActivityJobRegistry(ownerClass: Class<*>) : CompletionListener {

    private val tag: String = ownerClass.simpleName.ifEmpty { ownerClass.name }

    /** The timer-listener form: what [onComplete] acts on, and which job ([kind]) it runs. */
    private var target: Any? = null
    private var kind: Int = -1

    /**
     * The timer-listener form, logging under the target's class. Kind 6 runs once the account
     * screen's username dialog (a ProfileUpdateHelper) is up: it selects the name and opens the
     * keyboard.
     */
    constructor(target: Any, kind: Int) : this(target.javaClass) {
        this.target = target
        this.kind = kind
    }

    /** Runs the job of the timer-listener form; the logger form has none. */
    override fun onComplete() {
        when (kind) {
            6 -> {
                val helper = target as app.ui.account.ProfileUpdateHelper
                val activity = helper.activityRef.get() ?: return
                val field = helper.dialog.getView()
                    .findViewById<android.widget.EditText>(com.aio.video_downloader.R.id.edit_field_name) ?: return
                tasks.KeyboardTask(field, activity).onComplete()
            }
        }
    }

    /** Logs an informational message under the owner's tag. */
    fun info(message: String) {
        try {
            Log.i(tag, message)
        } catch (_: Throwable) {
            // android.util.Log may be unavailable off-device; logging never breaks the caller.
        }
    }

    /** Logs a debug message under the owner's tag. */
    fun debugIt(message: String) {
        try {
            Log.d(tag, message)
        } catch (_: Throwable) {
        }
    }

    /** Logs the name of the calling function, as a trace mark. */
    fun logFunction() {
        val caller = Throwable().stackTrace.getOrNull(1)
        val name = if (caller != null) "${caller.methodName}()" else "<unknown>()"
        try {
            Log.d(tag, name)
        } catch (_: Throwable) {
        }
    }

    companion object {
        private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /** Runs block on the main thread and returns when it has finished. */
        @JvmStatic
        suspend fun withMainContext(block: suspend CoroutineScope.() -> Unit) {
            withContext(Dispatchers.Main, block)
        }

        /** Starts codeBlock on a background thread, after delayMillis when one is given. */
        @JvmStatic
        @JvmOverloads
        fun executeInBackground(delayMillis: Long = 0L, codeBlock: suspend CoroutineScope.() -> Unit) {
            backgroundScope.launch {
                if (delayMillis > 0) delay(delayMillis)
                codeBlock()
            }
        }
    }
}
