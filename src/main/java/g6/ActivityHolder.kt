package g6

import android.view.View
import android.webkit.WebView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.main.MotherActivity

/**
 * The navigator of the main screen: the drawer that lists the open browser tabs, with its "new tab"
 * button. MainActivityLazyAction binds its views on first use.
 */
class ActivityHolder(val activity: MotherActivity?) {
    var navigationDrawer: DrawerLayout? = null
    var buttonAddNewTab: View? = null
    var tabList: RecyclerView? = null

    /**
     * Adapter of the tab list; null until the list is filled.
     */
    var adapter: RecyclerView.Adapter<*>? = null

    /**
     * Web views of the open browser tabs, oldest first.
     */
    val openTabs: MutableList<WebView> = ArrayList()

    /**
     * The tabs back navigation steps through, newest last.
     */
    val backStack: List<WebView>
        get() = openTabs

    fun requireAdapter(): RecyclerView.Adapter<*> =
        adapter ?: throw IllegalStateException("Tab list adapter is not set")

    /**
     * The drawer panel laid over the pages. The drawer layout hides it while closed.
     */
    fun overlayView(): View = requireNotNull(tabList).parent as View

    fun dismissOverlay() {
        closeDrawer()
    }

    fun closeDrawer() {
        navigationDrawer?.closeDrawer(GravityCompat.START, false)
    }

    /**
     * Redraws the tab list, e.g. after a tab was opened or its title changed.
     */
    fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Loads the URL in the given tab and closes the drawer.
     */
    fun openUrl(url: String, webView: WebView) {
        if (!openTabs.contains(webView)) openTabs.add(webView)
        webView.loadUrl(url)
        closeDrawer()
    }
}
