package mother

import androidx.viewpager2.widget.ViewPager2
import app.ui.main.MotherActivity

/**
 * Page-change callback of the main pager. Kind 0 keeps the bottom tab in step with the page shown.
 */
class PageChangeCallback(
    private val activity: MotherActivity,
    private val kind: Int
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        when (kind) {
            0 -> activity.selectTab(position)
        }
    }
}
