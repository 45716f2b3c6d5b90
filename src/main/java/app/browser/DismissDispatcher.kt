/*
 * Dismiss listener that sends each dialog dismissal to one action picked by kind, casting target
 * to the type that kind expects. Kinds 0 to 8 handle a dialog builder, dismiss handler, loading
 * dialog, popup controller, registry tag, activity, download controller, action sheet and location
 * picker. Any other kind clears a popup holder's current dialog. A target of the wrong type for
 * its kind fails with ClassCastException only when the dialog is dismissed, not when the listener
 * is built.
 */
package app.browser

import android.content.DialogInterface
import app.core.bases.BaseActivity
import app.download.coroutines.DownloadController
import ui.download.location.StringSplitter as DownloadLocationPicker
import managers.OpenDialogRegistry
import managers.PopupController
import popups.PopupHolder
import sheets.ActionSheet
import tasks.CallbackTask
import utils.ThreadUtil

// One dismiss listener shared by several dialogs; `kind` selects what happens on dismiss.
class DismissDispatcher(
    val target: Any,
    val kind: Int,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        when (kind) {
            0 -> {
                (target as DialogBuilder).dismiss()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                ((target as DismissHandler).onDismiss as () -> Unit).invoke()
            }
            2 -> {
                val callback =
                    (target as LoadingDialog).callback
                // A callback that is set takes over the cancel. Without one, the dismissed dialog
                // is cancelled itself, and a null interface is skipped.
                if (callback != null) {
                    callback.onCancel(dialogInterface)
                }
                else {
                    dialogInterface?.cancel()
                }
            }
            3 -> {
                val controller = target as PopupController
                // The follow-up task is posted only when the controller has a listener, so nothing
                // is queued otherwise.
                if (controller.onDismissListener != null) {
                    ThreadUtil.post(CallbackTask(controller, 19))
                }
            }
            4 -> {
                (target as String).let {
                    // The removal locks the same set object that registry users lock, so it cannot
                    // interleave with them.
                    synchronized(OpenDialogRegistry.openTags) { OpenDialogRegistry.openTags.remove(it) }
                }
            }
            5 -> {
                (target as BaseActivity).isDialogShowing = false
            }
            6 -> {
                val sm = (target as DownloadController)
                sm.onDialogDismissed()
            }
            7 -> {
                (target as ActionSheet).onClose.invoke()
            }
            8 -> {
                // Closing without applying puts back the location the picker opened with.
                (target as DownloadLocationPicker).saveDownloadLocation()
            }
            else -> {
                (target as PopupHolder).currentDialog = null
            }
        }
    }
}
