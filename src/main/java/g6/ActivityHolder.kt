package g6

import actions.ActivityRef
import android.view.View
import android.webkit.WebView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.main.MotherActivity

/**
 * The navigator of the main screen and the browser's tab manager: it keeps the open browser tabs
 * and lists them in the drawer, with its "new tab" button. MainActivityLazyAction binds its views
 * on first use.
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

    fun openDrawer() {
        refresh()
        navigationDrawer?.openDrawer(GravityCompat.START, false)
    }

    fun closeDrawer() {
        navigationDrawer?.closeDrawer(GravityCompat.START, false)
    }

    /**
     * Redraws the tab list, e.g. after a tab was opened or its title changed.
     */
    fun refresh() {
        val list = tabList
        if (adapter == null && list != null && activity != null) {
            list.layoutManager = LinearLayoutManager(activity)
            adapter = BrowserTabsAdapter(this, activity)
            list.adapter = adapter
        }
        adapter?.notifyDataSetChanged()
    }

    /** Puts the tab in front on the browser page. */
    fun selectTab(webView: WebView) {
        activity?.browserFragment?.showTab(webView)
        refresh()
    }

    fun closeTab(webView: WebView, position: Int) {
        closeWebViewTab(webView, position)
    }

    /**
     * Closes the tab at index; the tab next to it comes to the front when it was in front. The last
     * tab is never closed, so the list is never empty.
     */
    fun closeWebViewTab(webView: WebView, index: Int) {
        if (openTabs.size <= 1 || !openTabs.remove(webView)) return
        val fragment = activity?.browserFragment
        if (fragment != null) {
            val engine = fragment.webEngine()
            engine.removeSection(webView)
            engine.titles.remove(webView)
            if (engine.currentWebView === webView) fragment.showTab(openTabs[minOf(index, openTabs.size - 1).coerceAtLeast(0)])
        }
        (webView.parent as android.view.ViewGroup?)?.removeView(webView)
        webView.destroy()
        refresh()
    }

    /** Loads the URL in the engine's tab in front. */
    fun open(url: String, engine: ActivityRef) {
        engine.currentWebView?.let { openUrl(url, it) }
    }

    /** Opens the URL in a new tab made by the engine, puts it in front and closes the drawer. */
    fun openInNewTab(url: String, engine: ActivityRef) {
        val context = activity ?: return
        val webView = engine.createWebView(context)
        openTabs.add(webView)
        webView.loadUrl(url)
        selectTab(webView)
        closeDrawer()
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
