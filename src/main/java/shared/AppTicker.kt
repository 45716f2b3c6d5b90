package shared

import app.lifecycle.ListenerTimer

/**
 * The app-wide 200 ms ticker that progress listeners register with, started on first use. It
 * must first be asked for on the main thread (CountDownTimer needs a Looper).
 */
object AppTicker {
    private val listenerTimerInstance: ListenerTimer by lazy {
        ListenerTimer().also { it.start() }
    }

    @JvmStatic
    fun getListenerTimer(): ListenerTimer = listenerTimerInstance
}
