package app.ui.click

import app.lifecycle.ListenerTimer
import kotlinx.coroutines.CoroutineScope

/**
 * Periodic jobs of the app-wide ticker. Kind 1 runs every 150 ticks: it drops listeners that were
 * collected and logs how many remain.
 */
class TickAction(
    private val timer: ListenerTimer,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> {
                timer.listeners.removeIf { it.get() == null }
                timer.logger.info("Ticker listeners: ${timer.listeners.size}, ticks: ${timer.tickCount.toLong()}")
            }
        }
    }
}
