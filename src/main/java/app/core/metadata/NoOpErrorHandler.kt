/*
 * Cancellation handler for ResultForwarder's resume; it ignores all arguments.
 */
package app.core.metadata

import kotlin.coroutines.CoroutineContext

object NoOpErrorHandler : (Throwable, Unit, CoroutineContext) -> Unit {
    override fun invoke(throwable: Throwable, t: Unit, context: CoroutineContext) {
        // no-op
    }
}
