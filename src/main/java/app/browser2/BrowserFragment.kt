package app.browser2

import actions.ActivityRef
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ui.activity.BaseFragment
import app.ui.dispatch.ActionHandler
import app.ui.main.MotherActivity
import browser.BrowserBackPressHandler
import com.aio.video_downloader.R
import helpers.AppContextHolder

/**
 * Page 1 of the main pager: the in-app browser. Its top bar ([BrowserFragmentTop]) shows the page
 * in front; its body holds the web view of the tab in front. The tabs themselves are kept by the
 * main screen's tab manager (g6.ActivityHolder), and the web engine ([ActivityRef]) makes them and
 * follows their pages.
 */
class BrowserFragment : BaseFragment() {

    /**
     * What the browser page shows at one moment.
     */
    data class PageState(val url: String?, val title: String?)

    /**
     * The part of the page below the top bar: the web engine and the frame that shows the tab in
     * front.
     */
    class BrowserFragmentBody(val webViewEngine: ActivityRef, val container: FrameLayout) {
        val currentWebView: WebView? get() = webViewEngine.currentWebView
    }

    /** The engine lives as long as the fragment, so the tab in front is kept across views. */
    private val webViewEngine = ActivityRef(this)
    private var browserFragmentTop: BrowserFragmentTop? = null
    private var browserFragmentBody: BrowserFragmentBody? = null

    /**
     * The launch link last loaded, so a resume loads the same link only once.
     */
    private var loadedIntentUrl: String? = null

    override fun getLayoutResId(): Int = R.layout.frag_brow_1_main_1

    override fun onViewReady(view: View) {
        val mother = getBaseActivity() as? MotherActivity ?: return
        val container = view.findViewById<FrameLayout>(R.id.container_browser_webview)
        browserFragmentBody = BrowserFragmentBody(webViewEngine, container)
        browserFragmentTop = BrowserFragmentTop(this, view)
        mother.browserFragment = this
        val tabManager = mother.getTabManager() ?: return
        // Tabs kept from an earlier view (or an earlier browser page) get this engine's listeners;
        // with none, the first tab is made here.
        for (tab in tabManager.openTabs) webViewEngine.setupWebView(tab)
        if (tabManager.openTabs.isEmpty()) tabManager.openTabs.add(webViewEngine.createWebView(mother))
        val current = webViewEngine.currentWebView?.takeIf { tabManager.openTabs.contains(it) }
        showTab(current ?: tabManager.openTabs.first())

        // A bookmark or history entry picked on its screen comes back through
        // MotherActivityResultCallback as the shared view model's value (ActionHandler 8 loads it);
        // a back press on this page comes as its event (ActionHandler 9).
        val shared = mother.sharedViewModel
            ?: ViewModelProvider(mother)[MotherActivity.SharedViewModel::class.java].also { mother.sharedViewModel = it }
        val loadUrl = ActionHandler(this, 8)
        shared.stateFlow.observe(viewLifecycleOwner, Observer { loadUrl.invoke(it) })
        val back = ActionHandler(BrowserBackPressHandler(mother, this, webViewEngine), 9)
        shared.events.observe(viewLifecycleOwner, Observer { back.invoke(it) })
        tabManager.refresh()
    }

    override fun onResumed() {
        // The browser settings may have been changed on their screens meanwhile.
        getMotherActivity()?.getTabManager()?.openTabs?.forEach(webViewEngine::applySettings)
        val webView = webViewEngine.currentWebView ?: return
        webView.onResume()
        // A link the app was started with is opened here, once the browser page is shown.
        val activity = getBaseActivity() ?: return
        val intentUrl = AppContextHolder.getIntentUrl(activity)
        if (!intentUrl.isNullOrEmpty() && intentUrl != loadedIntentUrl) {
            loadedIntentUrl = intentUrl
            webView.loadUrl(intentUrl)
            browserFragmentTop?.refreshTopBar()
        }
    }

    override fun onPaused() {
        webViewEngine.currentWebView?.onPause()
    }

    override fun onDestroyView() {
        // The tabs stay with the tab manager; only this view lets go of the one it shows.
        browserFragmentBody?.container?.removeAllViews()
        val mother = getBaseActivity() as? MotherActivity
        if (mother?.browserFragment === this) mother.browserFragment = null
        browserFragmentBody = null
        browserFragmentTop = null
        super.onDestroyView()
    }

    /**
     * Puts the tab in front: its web view fills the body and the top bar follows its page.
     */
    fun showTab(webView: WebView) {
        webViewEngine.currentWebView = webView
        val container = browserFragmentBody?.container ?: return
        if (webView.parent !== container) {
            (webView.parent as ViewGroup?)?.removeView(webView)
            container.removeAllViews()
            container.addView(webView, FrameLayout.LayoutParams(-1, -1))
        }
        browserFragmentTop?.hideUrlEditField()
        browserFragmentTop?.refreshTopBar()
    }

    fun getMotherActivity(): MotherActivity? = getBaseActivity() as? MotherActivity

    fun getSafeMotherActivity(): MotherActivity? = getMotherActivity()

    fun webEngine(): ActivityRef = webViewEngine

    /**
     * The engine, while the page's view exists; null before it is made and after it is destroyed.
     */
    fun getBrowserController(): ActivityRef? = if (browserFragmentBody != null) webViewEngine else null

    fun getCurrentPage(): ActivityRef? = getBrowserController()

    /**
     * The controller of a fragment whose view exists; MotherActivity knows the fragment only then.
     */
    fun getBrowserFragmentBody(): BrowserFragmentBody =
        browserFragmentBody ?: throw IllegalStateException("Browser view is not created")

    fun getBrowserBody(): BrowserFragmentBody = getBrowserFragmentBody()

    fun getBrowserFragmentTop(): BrowserFragmentTop =
        browserFragmentTop ?: throw IllegalStateException("Browser view is not created")

    fun getBrowserTop(): BrowserFragmentTop = getBrowserFragmentTop()

    fun toolbar(): BrowserFragmentTop = getBrowserFragmentTop()

    /** Shows the page in front in the top bar; nothing while the view does not exist. */
    fun refreshTopBar() {
        browserFragmentTop?.refreshTopBar()
    }

    /**
     * Opens the URL in a new tab, made by the given engine, and puts that tab in front.
     */
    fun loadUrl(url: String, engine: ActivityRef) {
        getMotherActivity()?.getTabManager()?.openInNewTab(url, engine)
    }

    /**
     * The URL and title of the page in front, or null with no view.
     */
    fun state(): PageState? {
        val webView = getBrowserController()?.currentWebView ?: return null
        return PageState(webView.url, webView.title)
    }
}
