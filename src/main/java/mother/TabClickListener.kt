package mother

import android.view.View
import g6.BottomTabsController

/**
 * Click listener of one bottom tab: runs the action mapped to the tab's view id.
 */
class TabClickListener(
    private val controller: BottomTabsController,
    private val viewId: Int,
    private val tabViews: Map<Int, () -> Any>
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Nothing runs once the activity behind the controller is gone.
        if (controller.activity == null) return
        tabViews[viewId]?.invoke()
    }
}
