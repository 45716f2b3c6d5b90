/*
 * A one-hour CountDownTimer ticking every 200 ms that restarts itself when it finishes, so it runs
 * until it is cancelled. Each tick increments tickCount, drops cleared weak references and
 * launches one coroutine per live listener in scope to call onProgress through withMainContext.
 * Every 150th tick it also launches a TickAction on the background dispatcher. Listeners are held
 * weakly, so one that nothing else references stops getting ticks without a removeListener call.
 */
package app.lifecycle

import app.ui.click.TickAction
import app.download.ui.ActivityJobRegistry
import coroutines.CoroutineLauncher
import coroutines.DispatcherHolder
import dispatchers.BackgroundDispatcher
import android.os.CountDownTimer
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

// Repeating timer that dispatches every tick to weakly held listeners
class ListenerTimer : CountDownTimer(3600000L, 200L) {

    @JvmField
    val listeners = CopyOnWriteArrayList<WeakReference<ProgressListener>>() // thread-safe
    @JvmField
    val logger = ActivityJobRegistry(ListenerTimer::class.java)

    var tickCount = 0.0
    private val notifyEvery = 150 // periodic job every 150 ticks (~30 seconds)
    @JvmField
    val scope = CoroutineLauncher.createScope(
        CoroutineLauncher.newJob() + DispatcherHolder.defaultDispatcher.limitedParallelism(10)
    )


    fun addListener(listener: ProgressListener) {
        val cls = listener.javaClass.simpleName
        logger.apply {
            // Duplicates are found by equality of the referent, and a second add of the same
            // listener is ignored.
            if (listeners.any { it.get() == listener }) "Listener already registered: $cls".javaClass
            else {
                listeners.add(WeakReference(listener))
                "Listener registered: $cls".javaClass
            }
        }
    }

    fun removeListener(listener: ProgressListener) {
        val cls = listener.javaClass.simpleName
        logger.apply {
            // Removal also purges references whose listeners were already collected.
            listeners.removeIf { it.get() == null || it.get() == listener }
            "Listener unregistered: $cls".javaClass
        }
    }

    // Internal timer handling batch notification
    override fun onTick(millisUntilFinished: Long) {
        tickCount++
        logger.javaClass

        // The first periodic job runs at tick 150, which is 150 × 200 ms = 30 s.
        if (tickCount.toInt() % notifyEvery == 0)
            CoroutineLauncher.launch(
                scope, BackgroundDispatcher.instance, null,
                TickAction(this, null, 1), 2
            )

        // Cleanup dead references
        listeners.removeIf { it.get() == null }

        // Dispatch to listeners
        listeners.forEach { ref ->
            ref.get()?.let { listener ->
                val cls = listener.javaClass.simpleName
                // Listeners update views, so each tick reaches them on the main thread; their
                // errors are logged here and not rethrown.
                CoroutineLauncher.launch(
                    scope, null, null,
                    {
                        try {
                            // tickCount is read when the coroutine runs, so it may already be past
                            // the tick that launched it.
                            ActivityJobRegistry.withMainContext { listener.onProgress(this@ListenerTimer.tickCount) }
                        } catch (e: Exception) {
                            logger.info("$cls: ${e.message}")
                        }
                    }, 3
                )
            }
        }
    }

    override fun onFinish() {
        logger.javaClass
        // tickCount is not reset here, so the count and the 150-tick cycle continue across
        // restarts.
        start()
    }
}
