/*
 * Dismisses whatever LoadingDialog the shared reference holds at call time; a null reference does
 * nothing.
 */
package app.ui.actions2

import app.browser.LoadingDialog
import kotlin.jvm.internal.Ref

class CallbackContinuation(hasTry: Int, private val callbackRef: Ref.ObjectRef<LoadingDialog?>) : suspend () -> Unit {
    @JvmField
    val hasTry = hasTry

    override suspend fun invoke() {
        callbackRef.element?.tryDismiss()
    }
}
