/*
 * Callback on one argument: action 0 casts it to Throwable and discards its message; any other
 * action casts it to String and posts MultiTask(20, parent, text) on EventBus.
 */
package p6

import app.player.listeners.MultiTask

import app.download.ui.EventBus

class ResultConsumer(
    val parent: ReleaseState,
    val action: Int
) : (Any?) -> Unit {

    override fun invoke(argument: Any?) {
        when (action) {
            0 -> {
                val error = argument as Throwable
                error.message
            }

            else -> {
                val text = argument as String
                EventBus.post(MultiTask(20, parent, text))
            }
        }
    }
}
