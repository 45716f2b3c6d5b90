/*
 * Presents an AppViewPager to accessibility services as a horizontally scrollable widget and
 * carries out their page-step requests. Both initialize hooks report the AppViewPager class name
 * and mark the view scrollable only when the pager has an adapter. The node-info hook offers
 * action 4096 only when the pager can scroll in direction 1, and action 8192 only in direction -1.
 * performAccessibilityAction mirrors these checks, moving exactly one page through setCurrentItem.
 */
package app.ui.pager;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final AppViewPager pager;

    public PagerAccessibilityDelegate(AppViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(view, event);
        event.setClassName(AppViewPager.class.getName());
        AppViewPager pager2 = pager;
        event.setScrollable(pager2.getAdapter() != null);
        // Only for event type 4096, and only with an adapter, the event reports a fixed item count
        // of 2 and uses the current item as both the from and the to index.
        if (event.getEventType() == 4096 && pager2.getAdapter() != null) {
            event.setItemCount(2);
            event.setFromIndex(pager2.getCurrentItem());
            event.setToIndex(pager2.getCurrentItem());
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        // Changes made through the unwrapped platform object show up in info, which wraps it.
        AccessibilityNodeInfo nodeInfo = info.unwrap();
        super.onInitializeAccessibilityNodeInfo(view, info);
        nodeInfo.setClassName(AppViewPager.class.getName());
        AppViewPager pager2 = pager;
        nodeInfo.setScrollable(pager2.getAdapter() != null);
        // Positive direction means further pages to the right, so this action goes with moving to
        // currentItem + 1 below.
        if (pager2.canScrollHorizontally(1)) {
            nodeInfo.addAction(4096);
        }
        if (pager2.canScrollHorizontally(-1)) {
            nodeInfo.addAction(8192);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle args) {
        // If the base delegate handles the action, the pager is not moved.
        if (super.performAccessibilityAction(view, action, args)) {
            return true;
        }
        AppViewPager pager2 = pager;

        // Only actions 4096 and 8192 are handled; any other action returns false. Example: current
        // item 3, action 8192, and room to the left gives setCurrentItem(2) and returns true.
        if (action != 4096) {
            if (action != 8192) {
                return false;
            }
            if (pager2.canScrollHorizontally(-1)) {
                pager2.setCurrentItem(pager2.getCurrentItem() - 1);
                return true;
            }
            return false;
        }

        // At the last page the check fails, so the action reports false and the pager stays put.
        if (pager2.canScrollHorizontally(1)) {
            pager2.setCurrentItem(pager2.getCurrentItem() + 1);
            return true;
        }
        return false;
    }
}
