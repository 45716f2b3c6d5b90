package app.ui.pager;

import fragment.FragmentCompat;

/**
 * Mutable holder with no validation; callers must keep the fields consistent.
 */
public final class LayoutState {
    public int position;
    public FragmentCompat currentItem;
    public boolean smoothScroll;
    public float endOffset;
    public float startOffset;
}
