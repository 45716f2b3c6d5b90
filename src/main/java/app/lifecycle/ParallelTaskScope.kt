package app.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Starts every task of one of the [owner]'s task lists concurrently and waits for all of them.
 * Kind 0 runs the third list on the IO dispatcher, any other kind runs the second list.
 */
class ParallelTaskScope(
    private val owner: ComponentCache,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                // Requires an owner whose third slot holds an ArrayList of tasks, as the
                // list-based ComponentCache constructor provides. Every task is started before any
                // is awaited. Results are discarded, and an empty list returns at once.
                val tasks = owner.third as ArrayList<() -> Any?>
                tasks
                    .map { currentTask ->
                        scope.async(Dispatchers.IO) {
                            // Each task runs on the IO dispatcher, so blocking work does not hold
                            // the caller's thread.
                            currentTask()
                        }
                    }
                    .awaitAll()
            }

            else -> {
                val tasks = owner.second as ArrayList<() -> Any?>
                tasks
                    .map { currentTask ->
                        scope.async {
                            currentTask()
                        }
                    }
                    .awaitAll()
            }
        }
    }
}
