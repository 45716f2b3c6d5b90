package g6

import android.view.View
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import java.lang.ref.WeakReference

/**
 * Keeps the bottom tab bar of MotherActivity: which view belongs to which tab, the action each tab
 * runs when tapped, and which tab is shown as selected.
 */
class BottomTabsController(motherActivity: MotherActivity) : ActivityActionHost {

    private val activityRef = WeakReference(motherActivity)

    /**
     * Null once the activity is gone.
     */
    val activity: MotherActivity?
        get() = activityRef.get()

    /**
     * Tab view id to the action it runs. Actions 1 to 4 follow the order home, browser, tasks,
     * settings. Empty when the activity is gone.
     */
    val tabViews: Lazy<Map<Int, MainActivityLazyAction>> = lazy {
        val mother = activity ?: return@lazy emptyMap()
        mapOf(
            R.id.btn_home_tab to MainActivityLazyAction(this, mother, 1),
            R.id.btn_browser_tab to MainActivityLazyAction(this, mother, 2),
            R.id.btn_tasks_tab to MainActivityLazyAction(this, mother, 3),
            R.id.btn_settings_tab to MainActivityLazyAction(this, mother, 4)
        )
    }

    /**
     * Marks the tab's view as selected and the other three as not. Unselected tabs are dimmed.
     */
    fun select(tabType: TabType) {
        val mother = activity ?: return
        for (type in TabType.values()) {
            val view = mother.findViewById<View?>(tabViewId(type)) ?: continue
            val selected = type == tabType
            view.isSelected = selected
            view.alpha = if (selected) 1.0f else 0.5f
        }
    }

    companion object {
        @JvmStatic
        fun tabViewId(tabType: TabType): Int = when (tabType) {
            TabType.HOME_TAB -> R.id.btn_home_tab
            TabType.BROWSER_TAB -> R.id.btn_browser_tab
            TabType.DOWNLOADS_TAB -> R.id.btn_tasks_tab
            TabType.SETTINGS_TAB -> R.id.btn_settings_tab
        }
    }
}
