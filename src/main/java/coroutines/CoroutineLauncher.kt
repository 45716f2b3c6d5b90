package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Coroutine builders in the call form the app's code uses (scope, context, start, block, and a
 * mask whose bit 1 means "default context" and bit 2 "default start").
 */
object CoroutineLauncher {

    @JvmStatic
    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    @JvmStatic
    fun newJob(): Job = Job()

    @JvmStatic
    fun isActive(scope: CoroutineScope): Boolean = scope.isActive

    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int
    ): Job {
        val ctx = if ((mask and 1) != 0 || context == null) EmptyCoroutineContext else context
        val how = if ((mask and 2) != 0 || start == null) CoroutineStart.DEFAULT else start
        return scope.launch(ctx, how, block)
    }
}
