package app.core.callbacks

import app.browser.LoadingDialog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The waiting-dialog steps of AsyncTaskCoroutine, run on the main thread. Kind 8 shows the dialog
 * before the user's data is saved.
 */
class WaitingDialogCoroutine(
    private val kind: Int,
    private val dialog: LoadingDialog,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            8 -> dialog.show()
        }
    }
}
