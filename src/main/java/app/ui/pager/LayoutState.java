/*
 * Mutable holder for one pager page's position, fragment, smooth-scroll flag and start and end
 * offsets.
 */
package app.ui.pager;

import androidx.fragment.app.Fragment;

public final class LayoutState {
    public int position;
    public Fragment currentItem;
    public boolean smoothScroll;
    public float endOffset;
    public float startOffset;
}
