package app.ui.pager;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public final class PagerAccessibilityDelegate extends n0.b_2 {
    public final MediaType pager;

    public PagerAccessibilityDelegate(MediaType pager) {
        this.pager = pager;
    }

    @Override
    public final void c(View view, AccessibilityEvent event) {
        super.c(view, event);
        event.setClassName(MediaType.class.getName());
        MediaType pager2 = pager;
        // Scrolling is reported only while the pager has an adapter.
        event.setScrollable(pager2.adapter != null);
        // For scroll events (4096, TYPE_VIEW_SCROLLED), both from and to index are the current
        // item.
        if (event.getEventType() == 4096 && pager2.adapter != null) {
            event.setItemCount(2);
            event.setFromIndex(pager2.currentItem);
            event.setToIndex(pager2.currentItem);
        }
    }

    @Override
    public final void d(View view, o0.d_2 info) {
        AccessibilityNodeInfo nodeInfo = info.a;
        a.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        nodeInfo.setClassName(MediaType.class.getName());
        MediaType pager2 = pager;
        nodeInfo.setScrollable(pager2.adapter != null);
        // 4096 and 8192 are the scroll forward and backward actions; each is offered only when the
        // pager can move that way.
        if (pager2.canScrollHorizontally(1)) {
            nodeInfo.addAction(4096);
        }
        if (pager2.canScrollHorizontally(-1)) {
            nodeInfo.addAction(8192);
        }
    }

    @Override
    public final boolean g(View view, int action, Bundle args) {
        // The base delegate gets the action first, and its true result wins.
        if (super.g(view, action, args)) {
            return true;
        }
        MediaType pager2 = pager;

        // Backward (8192) moves one item left and forward (4096) one right; at an edge nothing
        // moves and false is returned.
        if (action != 4096) {
            if (action != 8192) {
                return false;
            }
            if (pager2.canScrollHorizontally(-1)) {
                pager2.setCurrentItem(pager2.currentItem - 1);
                return true;
            }
            return false;
        }

        if (pager2.canScrollHorizontally(1)) {
            pager2.setCurrentItem(pager2.currentItem + 1);
            return true;
        }
        return false;
    }
}
