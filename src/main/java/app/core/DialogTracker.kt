package app.core

import java.lang.ref.WeakReference

/**
 * Keeps track of the dialogs the app has shown, without keeping them alive: a dialog that is gone
 * drops out of the list on the next track call.
 */
class DialogTracker {
    private val dialogs = ArrayList<WeakReference<Any>>()

    @Synchronized
    fun track(dialog: Any) {
        dialogs.removeAll { it.get() == null }
        if (dialogs.none { it.get() === dialog }) dialogs.add(WeakReference(dialog))
    }
}
