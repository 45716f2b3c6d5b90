package tasks

import managers.PopupController

/** Work queued after a dismissal; kind 19 tells the controller's dismiss listener. */
class CallbackTask(val controller: PopupController, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> controller.onDismissListener?.invoke()
        }
    }
}
