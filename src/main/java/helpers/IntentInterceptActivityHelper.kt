package helpers

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import toasts.ToastUtils

/**
 * Shows a short message on the activity, as a coroutine block started on its lifecycle scope.
 */
class IntentInterceptActivityHelper(
    private val messageRes: Int,
    private val activity: Activity,
    @Suppress("UNUSED_PARAMETER") extra: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ToastUtils.showToast(activity, messageRes)
    }
}
