package app.core.metadata

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import kotlinx.coroutines.CancellableContinuation

/**
 * Bridges a Lottie result to a suspended coroutine.
 */
class ResultForwarder(private val invoker: (LottieComposition) -> Unit,
                      private val continuation: CancellableContinuation<Unit>) : LottieListener<LottieComposition> {
    override fun onResult(result: LottieComposition) {
        // Lottie gives a listener added between a task's result and its posted delivery the result
        // twice; only the first one is forwarded.
        if (!continuation.isActive) return
        invoker(result)
        // Resumes only after invoker has returned.
        continuation.resume(Unit, NoOpErrorHandler)
    }
}
