package g6

import androidx.viewpager2.widget.ViewPager2
import app.ui.pager2.FragmentVisibilityManager

/**
 * Page-change callback that passes pager changes on. Kind 1 re-applies the page fragments'
 * maximum lifecycle states when a page is selected or the scrolling settles.
 */
class PageChangeRelay(
    private val manager: FragmentVisibilityManager,
    private val kind: Int
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        if (kind == 1) manager.updateFragments()
    }

    override fun onPageSelected(position: Int) {
        if (kind == 1) manager.updateFragments()
    }
}
