/*
 * Applies the current ViewPager2 page to the adapter's fragments in one FragmentTransaction,
 * driven by updateFragments. The adapter supplies the fragment map keyed by page position, the
 * FragmentManager and a PendingOperationGuard; viewPager must be set before updateFragments runs.
 * selectedItemId remembers the page last applied, so repeated calls for the same page do nothing.
 * After a non-empty transaction commits, the lists gathered per fragment go to
 * PendingOperationGuard.runPostEvents.
 */
package app.ui.pager2;

import a4.IteratorErrors;

import android.view.ViewParent;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.collection.LongSparseArray;

import app.download.cache.PendingOperationGuard;

/**
 * Manages the fragments of a ViewPager2: the current fragment's max lifecycle is set to RESUMED
 * and the others' to STARTED, and only the current fragment's menu is visible.
 **/
public final class FragmentVisibilityManager {
    public PagerSavedState pendingState;
    public long selectedItemId;
    public final g6.MainPagerAdapter adapter;
    public ViewPager2 viewPager;
    public LifecycleEventObserver transitionHelper = null;
    public ViewPager2.OnPageChangeCallback stateHelper = null;

    public FragmentVisibilityManager(g6.MainPagerAdapter mainPagerAdapter) {
        // -1 matches no page, so the first update for any page goes through.
        this.selectedItemId = -1;
        this.adapter = mainPagerAdapter;
    }

    /**
     * Any parent other than a ViewPager2, including none, fails with IllegalStateException.
     */
    public static ViewPager2 getViewPager(RecyclerView view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewPager2) {
            return (ViewPager2) parent;
        }
        throw new IllegalStateException("Expected ViewPager2 instance. Got: " + parent);
    }

    public final void updateFragments() {
        g6.MainPagerAdapter mainPagerAdapter = this.adapter;
        PendingOperationGuard pendingOperationGuard = mainPagerAdapter.getPendingOperations();
        LongSparseArray<Fragment> fragmentLongSparseArray = mainPagerAdapter.getFragments();
        FragmentManager fragmentManagerReference = mainPagerAdapter.getFragmentManager();
        // Nothing changes while the FragmentManager has saved its state, while the pager is not
        // idle (scroll state 0), or when no fragments exist; selectedItemId is untouched, so the
        // page is applied on a later call.
        if (fragmentManagerReference.isStateSaved() || this.viewPager.getScrollState() != 0 || fragmentLongSparseArray.size() == 0) {
            return;
        }
        int currentItem = this.viewPager.getCurrentItem();
        // Only positions 0 to 3 are handled; a current item of 4 or more returns without changes.
        if (currentItem < 4) {
            long intValue = currentItem;
            if (intValue != this.selectedItemId) {
                Fragment kSFragment = (Fragment) fragmentLongSparseArray.get(intValue);
                // A missing or unadded fragment leaves selectedItemId as it was, so the next call
                // tries again.
                if (kSFragment == null || !kSFragment.isAdded()) {
                    return;
                }
                this.selectedItemId = intValue;
                fragmentManagerReference.getClass();
                FragmentTransaction fragmentTransaction = fragmentManagerReference.beginTransaction();

                ArrayList<List<Object>> observers = new ArrayList<List<Object>>();
                Fragment kSFragmentToResume = null;

                // Example: with fragments at keys 0 to 3 and current item 2, keys 0, 1 and 3 get
                // max lifecycle STARTED and hidden menus, while key 2 is kept for RESUMED below.
                for (int i = 0; i < fragmentLongSparseArray.size(); i++) {
                    long keyAt = fragmentLongSparseArray.keyAt(i);
                    Fragment kSFragment2 = fragmentLongSparseArray.valueAt(i);
                    if (kSFragment2.isAdded()) {
                        if (keyAt != this.selectedItemId) {
                            fragmentTransaction.setMaxLifecycle(kSFragment2, Lifecycle.State.STARTED);
                            pendingOperationGuard.getClass();
                            List<Object> defferedFutures = new ArrayList<>();
                            // The update goes ahead only while the guard's callbacks list is
                            // empty; a first element makes IteratorErrors supply the exception
                            // thrown here.
                            Iterator<?> iterator = ((CopyOnWriteArrayList<?>) pendingOperationGuard.callbacks).iterator();
                            if (iterator.hasNext()) {
                                throw IteratorErrors.unexpectedElement(iterator);
                            }
                            observers.add(defferedFutures);
                        } else {
                            kSFragmentToResume = kSFragment2;
                        }

                        boolean fragmentIsVisible = keyAt == this.selectedItemId;
                        if (kSFragment2.isMenuVisible() != fragmentIsVisible) {
                            kSFragment2.setMenuVisibility(fragmentIsVisible);
                        }
                    }
                }

                // RESUMED is set after every other fragment is capped at STARTED, within the same
                // transaction.
                if (kSFragmentToResume != null) {
                    fragmentTransaction.setMaxLifecycle(kSFragmentToResume, Lifecycle.State.RESUMED);
                    pendingOperationGuard.getClass();
                    List<Object> defferedFutures = new ArrayList<>();
                    Iterator<?> iterator = ((CopyOnWriteArrayList<?>) pendingOperationGuard.callbacks).iterator();
                    if (iterator.hasNext()) {
                        throw IteratorErrors.unexpectedElement(iterator);
                    }
                    observers.add(defferedFutures);
                }

                if (!fragmentTransaction.isEmpty()) {
                    // Keeps the transaction off the back stack, which commitNow requires;
                    // commitNow applies it before returning.
                    fragmentTransaction.disallowAddToBackStack();
                    fragmentTransaction.commitNow();

                    // Reversed so the resumed fragment's list, added last, is handled first, then
                    // the others in reverse key order.
                    Collections.reverse(observers);
                    for (List<Object> defferedFutures : observers) {
                        PendingOperationGuard.runPostEvents(defferedFutures);
                    }
                }
            }
        }
    }
}
