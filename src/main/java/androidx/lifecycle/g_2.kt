package androidx.lifecycle

import app.ui.pager2.PagerViewHolder
import g6.MainPagerAdapter

/**
 * Retries placing a page fragment once the fragment manager allows transactions again (its state
 * was saved when the placement was first tried).
 */
class g_2(
    private val adapter: MainPagerAdapter,
    private val holder: PagerViewHolder
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (adapter.fragmentManager.isStateSaved) return
        source.lifecycle.removeObserver(this)
        if (holder.itemView.isAttachedToWindow) {
            adapter.placeFragmentInViewHolder(holder)
        }
    }
}
