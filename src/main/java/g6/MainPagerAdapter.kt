/*
 * Hosts four fixed screens (home, browser, private files and settings) as fragments inside pages
 * of the pager's RecyclerView, with each item id equal to its position. Binding creates a page's
 * fragment lazily and records which FrameLayout shows it. Binding and attaching then call
 * placeFragmentInViewHolder, which either adds the fragment with commitNow or reattaches its
 * existing view, while recycling calls removeFragment. When the fragment manager has already saved
 * state, removal is postponed by setting isGcPending, and removeStaleFragments finishes it on a
 * later bind or attach. Instance state of removed in-range fragments is kept in savedStates and
 * restored when the page is created again.
 */
package g6

import a4.IteratorErrors
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.collection.ArraySet
import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.g_2
import androidx.recyclerview.widget.RecyclerView
import app.core.bases.BaseActivity
import app.browser2.BrowserFragment
import app.browser2.FragmentPlacementRunnable
import i4.LifecycleRelay
import app.ui.privatefiles.PrivateFilesFragment
import app.ui.home.HomeFragment
import app.ui.actions2.SettingsFragment
import app.ui.pager2.AdapterObserver
import app.ui.pager2.FragmentVisibilityManager
import app.ui.pager2.PagerViewHolder
import app.download.cache.PendingOperationGuard
import java.util.concurrent.CopyOnWriteArrayList

class MainPagerAdapter(baseActivity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val fragmentManager = baseActivity.supportFragmentManager
    val lifecycle = baseActivity.lifecycle
    /**
     * Fragments keyed by item id; because getItemId returns the position, the key is also the page
     * index.
     */
    val fragments = LongSparseArray<Fragment>()
    /**
     * Holds state saved when an in-range fragment is removed; onBindViewHolder passes it as the
     * initial state of the next fragment created for that key.
     */
    val savedStates = LongSparseArray<Fragment.SavedState?>()
    /**
     * Maps an item id to the view id of the container currently showing it; findItemIdForView
     * searches it in reverse.
     */
    val viewIdByItemId = LongSparseArray<Int>()
    /**
     * The callback list starts empty, and each transaction below requires it to still be empty
     * before it begins.
     */
    val pendingOperations = PendingOperationGuard().also { it.callbacks = CopyOnWriteArrayList() }
    
    /**
     * While true, removeStaleFragments drops only out-of-range ids and leaves isGcPending set.
     */
    var isReorderBlocked = false
    /**
     * Set when removeFragment could not commit because the fragment manager had already saved
     * state.
     */
    var isGcPending = false
    var mediator: FragmentVisibilityManager? = null

    init {
        // The id-keyed maps depend on each item keeping the same id across rebinds.
        setHasStableIds(true)
    }
    
    /**
     * Fixed at four pages; isValidItemId uses the same bound.
     */
    override fun getItemCount(): Int = 4
    
    override fun getItemId(position: Int): Long = position.toLong()
    
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Only one RecyclerView can be attached at a time; a second attach without a detach
        // throws.
        mediator?.let { throw IllegalArgumentException() }
        
        val mgr = FragmentVisibilityManager(this)
        mediator = mgr
        
        val viewPager = FragmentVisibilityManager.getViewPager(recyclerView)
        mgr.viewPager = viewPager
        
        // The page-change, data and lifecycle listeners are stored on the manager so that
        // onDetachedFromRecyclerView can unregister the same instances.
        val pageCallback = PageChangeRelay(mgr, 1)
        mgr.stateHelper = pageCallback
        viewPager.registerOnPageChangeCallback(pageCallback)
        
        val dataObserver = AdapterObserver(1)
        mgr.pendingState = dataObserver
        registerAdapterDataObserver(dataObserver)
        
        val helper = LifecycleRelay(mgr, 5)
        mgr.transitionHelper = helper
        lifecycle.addObserver(helper)
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pager = holder as PagerViewHolder
        val itemId = pager.getItemId()
        val container = pager.itemView as FrameLayout
        val containerId = container.id
        
        // A reused container may still be mapped to another item; that item's fragment is removed
        // first so one container never serves two items.
        val existingId = findItemIdForView(containerId)
        if (existingId != null && existingId != itemId) {
            removeFragment(existingId)
            viewIdByItemId.remove(existingId)
        }
        
        viewIdByItemId.put(itemId, containerId)
        
        val pos = position.toLong()
        // Position and item id are equal here, so for position 2 the PrivateFilesFragment is
        // stored under key 2 and gets any state saved when key 2 was last removed.
        if (!fragments.containsKey(pos)) {
            val fragment = when {
                position == 0 -> HomeFragment()
                position == 1 -> BrowserFragment()
                position == 2 -> PrivateFilesFragment()
                position == 3 -> SettingsFragment()
                else -> HomeFragment()
            }
            val savedState = savedStates[pos]
            fragment.setInitialSavedState(savedState)
            fragments.put(pos, fragment)
        }
        
        // A container not yet on screen gets its fragment later from onViewAttachedToWindow.
        if (container.isAttachedToWindow) {
            placeFragmentInViewHolder(pager)
        }
        
        removeStaleFragments()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = FrameLayout(parent.context)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A fresh view id identifies this container in viewIdByItemId.
        layout.id = View.generateViewId()
        // The container saves no view state of its own; page state is kept through savedStates
        // instead.
        layout.setSaveEnabled(false)
        return PagerViewHolder(layout)
    }
    
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Requires a prior attach, since mediator is null otherwise and the non-null assertion
        // throws.
        val mgr = mediator!!
        
        val viewPager = FragmentVisibilityManager.getViewPager(recyclerView)
        viewPager.unregisterOnPageChangeCallback(mgr.stateHelper)
        
        mgr.adapter.unregisterAdapterDataObserver(mgr.pendingState)
        
        mgr.adapter.lifecycle.removeObserver(mgr.transitionHelper)
        
        mgr.viewPager = null
        
        mediator = null
    }
    
    /**
     * Returning true lets RecyclerView recycle the holder even when its view has transient state.
     */
    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean = true
    
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val pager = holder as PagerViewHolder
        placeFragmentInViewHolder(pager)
        removeStaleFragments()
    }
    
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val pager = holder as PagerViewHolder
        val container = pager.itemView as FrameLayout
        val containerId = container.id
        
        // Drops the fragment tied to this container and its mapping, so the container can be
        // reused for another page.
        val itemId = findItemIdForView(containerId)
        if (itemId != null) {
            removeFragment(itemId)
            viewIdByItemId.remove(itemId)
        }
    }
    
    fun removeStaleFragments() {
        // Runs only when a removal was postponed and the fragment manager can commit transactions
        // again.
        if (isGcPending && !fragmentManager.isStateSaved()) {
            val list = ArraySet<Long>(0)
            
            // First pass: any id outside 0 to 3 is collected and unmapped.
            for (i in 0 until fragments.size()) {
                val key = fragments.keyAt(i)
                if (!isValidItemId(key)) {
                    list.add(key)
                    viewIdByItemId.remove(key)
                }
            }
            
            // Second pass collects in-range fragments that have no container mapping and whose
            // view is missing or detached.
            if (!isReorderBlocked) {
                isGcPending = false
                for (i in 0 until fragments.size()) {
                    val key = fragments.keyAt(i)
                    if (!viewIdByItemId.containsKey(key)) {
                        val fragment = fragments[key]
                        val view = fragment?.getView()
                        if (view == null || view.parent == null) {
                            list.add(key)
                        }
                    }
                }
            }
            
            // Removal happens after both passes because removeFragment changes fragments.
            for (j in list) {
                removeFragment(j)
            }
        }
    }
    
    /**
     * Returns null when no item uses the container, and throws if two items map to the same
     * container.
     */
    fun findItemIdForView(containerId: Int): Long? {
        var result: Long? = null
        for (i in 0 until viewIdByItemId.size()) {
            if (viewIdByItemId.valueAt(i) == containerId) {
                if (result != null) {
                    throw IllegalStateException("Design assumption violated: a ViewHolder can only be bound to one item at a time.")
                }
                result = viewIdByItemId.keyAt(i)
            }
        }
        return result
    }
    
    fun placeFragmentInViewHolder(holder: PagerViewHolder) {
        val itemId = holder.getItemId()
        // Called only after onBindViewHolder has created the fragment for this id.
        val fragment = fragments[itemId] ?: throw IllegalStateException("Design assumption violated.")
        val container = holder.itemView as FrameLayout
        val view = fragment.view
        
        // A view that exists while the fragment is not added is treated as an inconsistent state.
        if (!fragment.isAdded() && view != null) {
            throw IllegalStateException("Design assumption violated.")
        }
        
        // Added but with no view yet: a lifecycle callback is registered on the fragment manager
        // to handle the view once it exists.
        if (fragment.isAdded() && view == null) {
            val runnable = FragmentPlacementRunnable(this, fragment, container)
            fragmentManager.registerFragmentLifecycleCallbacks(runnable, false)
        } else if (!fragment.isAdded() || view!!.parent != null) {
            // Already showing in this container, so nothing changes.
            if (fragment.isAdded() && view!!.parent == container) {
                return
            }
            if (view != null) {
                attachViewToLayout(view, container)
            } else {
                // No transaction may be committed once state is saved, so this returns without
                // adding the fragment; first an observer goes on the lifecycle unless the manager
                // is destroyed.
                if (fragmentManager.isStateSaved()) {
                    if (!fragmentManager.isDestroyed()) {
                        val observer = g_2(this, holder)
                        lifecycle.addObserver(observer)
                    }
                    return
                }
                
                // Registered before the transaction, so it is already listening while commitNow
                // moves the fragment through its lifecycle.
                val runnable = FragmentPlacementRunnable(this, fragment, container)
                fragmentManager.registerFragmentLifecycleCallbacks(runnable, false)
                
                val postEvents = ArrayList<Any?>()
                val iterator = pendingOperations.callbacks.iterator()
                if (iterator.hasNext()) {
                    throw IteratorErrors.unexpectedElement(iterator)
                }
                try {
                    fragment.setMenuVisibility(false)
                    val transaction = fragmentManager.beginTransaction()
                    // Container id 0 means the fragment manager places the view nowhere; the
                    // callback and attachViewToLayout put it into the page. The menu is hidden and
                    // the lifecycle capped at STARTED so a newly added page does not act as the
                    // current one until the mediator updates fragments.
                    transaction.add(0, fragment, "f${holder.getItemId()}")
                    transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                    transaction.commitNow()
                    mediator!!.updateFragments()
                } finally {
                    PendingOperationGuard.runPostEvents(postEvents)
                }
            }
        } else {
            attachViewToLayout(view!!, container)
        }
    }
    
    /**
     * Detaches the view, discards or saves state, then removes the fragment with a committed
     * transaction and drops it from fragments.
     */
    fun removeFragment(itemId: Long) {
        val fragment = fragments[itemId] ?: return
        val view = fragment.view
        if (view?.parent != null) {
            val parent = view.parent as FrameLayout
            parent.removeAllViews()
        }
        
        // Out-of-range ids are never bound again, so their saved state is discarded.
        if (!isValidItemId(itemId)) {
            savedStates.remove(itemId)
        }
        
        // A fragment that was never added needs no transaction.
        if (!fragment.isAdded()) {
            fragments.remove(itemId)
            return
        }
        
        // The fragment stays in fragments, and removeStaleFragments tries again once commits are
        // possible.
        if (fragmentManager.isStateSaved()) {
            isGcPending = true
            return
        }
        
        if (fragment.isAdded() && isValidItemId(itemId)) {
            val postEvents = ArrayList<Any?>()
            val iterator = pendingOperations.callbacks.iterator()
            if (iterator.hasNext()) {
                throw IteratorErrors.unexpectedElement(iterator)
            }
            // Saved before removal so that binding the same page later restores it.
            val state = fragmentManager.saveFragmentInstanceState(fragment)
            PendingOperationGuard.runPostEvents(postEvents)
            savedStates.put(itemId, state)
        }
        
        val postEvents = ArrayList<Any?>()
        val iterator = pendingOperations.callbacks.iterator()
        if (iterator.hasNext()) {
            throw IteratorErrors.unexpectedElement(iterator)
        }
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitNow()
            fragments.remove(itemId)
        } finally {
            PendingOperationGuard.runPostEvents(postEvents)
        }
    }

    companion object {
        @JvmStatic
        fun attachViewToLayout(view: View, container: FrameLayout) {
            // A container holds at most one child: two or more throws, and a single different
            // child is removed first.
            when (container.childCount) {
                in 2..Int.MAX_VALUE -> throw IllegalStateException("Design assumption violated.")
                1 -> {
                    if (view.parent == container) return
                    container.removeAllViews()
                }
            }
            
            // A view that still has a parent cannot be added elsewhere, so it is detached from its
            // old parent.
            if (view.parent != null) {
                val parent = view.parent as ViewGroup
                parent.removeView(view)
            }
            container.addView(view)
        }
        
        @JvmStatic
        fun isValidItemId(itemId: Long): Boolean {
            // Valid ids are 0 through 3, matching the four pages; 4 and -1 are invalid.
            return itemId >= 0 && itemId < 4
        }
    }
}
