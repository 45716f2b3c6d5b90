package dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Dispatcher for blocking background work (files, network).
 */
object BackgroundDispatcher {
    @JvmField
    val instance: CoroutineDispatcher = Dispatchers.IO
}
