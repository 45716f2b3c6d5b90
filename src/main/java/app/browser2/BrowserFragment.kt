package app.browser2

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.ui.activity.BaseFragment
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import helpers.AppContextHolder

/**
 * Page 1 of the main pager: the in-app browser. It registers itself with MotherActivity and adds
 * its web view to the navigator's open tabs.
 */
class BrowserFragment : BaseFragment() {

    /**
     * What the browser page shows at one moment.
     */
    data class PageState(val url: String?, val title: String?)

    /**
     * The page in front: its web view, which is also the page's engine, and the fragment showing
     * it.
     */
    class BrowserController(val currentWebView: WebView, val owner: BrowserFragment) {
        val webEngine: BrowserController
            get() = this
    }

    private var browserController: BrowserController? = null
    private var urlTextView: TextView? = null

    /**
     * The launch link last loaded, so a resume loads the same link only once.
     */
    private var loadedIntentUrl: String? = null

    override fun getLayoutResId(): Int = R.layout.frag_brow_1_main_1

    override fun onViewReady(view: View) {
        val webView = view.findViewById<WebView>(R.id.browser_webview) ?: return
        urlTextView = view.findViewById(R.id.txt_browser_url)
        browserController = BrowserController(webView, this)
        // Links open inside the page, and the top bar follows each page that finishes loading.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                refreshTopBar()
            }
        }
        val mother = getBaseActivity() as? MotherActivity ?: return
        mother.browserFragment = this
        // A bookmark or history entry picked on its screen comes back through
        // MotherActivityResultCallback as the shared view model's value; the page loads it.
        val shared = mother.sharedViewModel
            ?: ViewModelProvider(mother)[MotherActivity.SharedViewModel::class.java].also { mother.sharedViewModel = it }
        shared.stateFlow.observe(viewLifecycleOwner) { url ->
            if (url is String && url.isNotEmpty() && url != webView.url) {
                webView.loadUrl(url)
                refreshTopBar()
            }
        }
        val navigator = mother.navigator ?: return
        if (!navigator.openTabs.contains(webView)) navigator.openTabs.add(webView)
        navigator.refresh()
    }

    override fun onResumed() {
        val webView = browserController?.currentWebView ?: return
        webView.onResume()
        // A link the app was started with is opened here, once the browser page is shown.
        val activity = getBaseActivity() ?: return
        val intentUrl = AppContextHolder.getIntentUrl(activity)
        if (!intentUrl.isNullOrEmpty() && intentUrl != loadedIntentUrl) {
            loadedIntentUrl = intentUrl
            webView.loadUrl(intentUrl)
            refreshTopBar()
        }
    }

    override fun onPaused() {
        browserController?.currentWebView?.onPause()
    }

    override fun onDestroyView() {
        val webView = browserController?.currentWebView
        val mother = getBaseActivity() as? MotherActivity
        if (webView != null) mother?.navigator?.openTabs?.remove(webView)
        if (mother?.browserFragment === this) mother.browserFragment = null
        browserController = null
        super.onDestroyView()
    }

    /**
     * Null before the view is made and after it is destroyed.
     */
    fun getBrowserController(): BrowserController? = browserController

    fun getCurrentPage(): BrowserController? = browserController

    /**
     * The bar above the page; it is part of this fragment's own layout.
     */
    fun getBrowserTop(): BrowserFragment = this

    /**
     * The side panel over the page: the main screen's open-tabs drawer, or null off that screen.
     */
    fun getBrowserFragment(): g6.ActivityHolder? = (getBaseActivity() as? MotherActivity)?.navigator

    /**
     * Shows the address of the page in front in the top bar.
     */
    fun refreshTopBar() {
        urlTextView?.text = browserController?.currentWebView?.url.orEmpty()
    }

    /**
     * Loads the URL in the given page.
     */
    fun loadUrl(url: String, engine: BrowserController) {
        engine.currentWebView.loadUrl(url)
    }

    /**
     * The controller of a fragment whose view exists; MotherActivity knows the fragment only then.
     */
    fun getBrowserBody(): BrowserController =
        browserController ?: throw IllegalStateException("Browser view is not created")

    /**
     * The URL and title of the page in front, or null with no view.
     */
    fun state(): PageState? {
        val webView = browserController?.currentWebView ?: return null
        return PageState(webView.url, webView.title)
    }
}
