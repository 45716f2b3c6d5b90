/*
 * Closes the navigation drawer when a navigator exists, then moves the fragment pager to tabIndex
 * without animation unless that page is already current.
 */
package g6

import app.ui.main.MotherActivity

internal class TabSwitchCoroutine(
    private val activity: MotherActivity,
    private val tabIndex: Int
) {

    fun switchTab() {
        val navigator = activity.navigator
        if (navigator != null) {
            navigator.closeDrawer()
        }
        
        if (activity.fragmentViewPager.currentItem != tabIndex) {
            activity.fragmentViewPager.setCurrentItem(tabIndex, false)
        }
    }
}
