package i4

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.pager2.FragmentVisibilityManager

/**
 * Passes lifecycle events of the pager's host on. Kind 5 re-applies the page fragments' maximum
 * lifecycle states.
 */
class LifecycleRelay(
    private val manager: FragmentVisibilityManager,
    private val kind: Int
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            5 -> manager.updateFragments()
        }
    }
}
