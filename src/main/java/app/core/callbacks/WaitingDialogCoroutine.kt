package app.core.callbacks

import app.browser.LoadingDialog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The waiting-dialog steps of AsyncTaskCoroutine, run on the main thread. Kind 8 shows the dialog
 * before the user's data is saved, 0 before a restore and 1 before a code check; 2 closes it.
 */
class WaitingDialogCoroutine(
    private val kind: Int,
    private val dialog: LoadingDialog,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // 0: before a restore, 1: before a code check; 2 closes it after the check
            0, 1, 8 -> dialog.show()
            2 -> dialog.tryDismiss()
        }
    }
}
