package coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the app's background work is started on.
 */
object DispatcherHolder {
    @JvmField
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
}
