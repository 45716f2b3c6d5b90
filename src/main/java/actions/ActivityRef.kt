package actions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.browser2.BrowserFragment
import app.core.AIOApp
import app.core.engines.browser.history.HistoryModel
import app.tasks2.TouchDispatcher
import app.ui.actions.VideoSection
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import helpers.AppContextHolder
import java.util.Date
import toasts.ToastUtils

/**
 * The web engine of the browser page, and the state of its tabs (the first commit's TabState): it
 * makes the web views of the tabs, follows the page events of each (title, started and finished
 * page, the video links the page reports, the pages visited for the history) and knows the tab in
 * front, [webView].
 */
class ActivityRef(val owner: BrowserFragment) {

    /** The tab in front; null before the first tab is made. */
    @JvmField
    var webView: WebView? = null

    /** The video links each tab's page reported, oldest first: a section a tab, by its web view's id. */
    @JvmField
    val sections = ArrayList<VideoSection>()

    /** The title each tab's page sent. */
    val titles = HashMap<WebView, String>()

    var currentWebView: WebView?
        get() = webView
        set(value) {
            webView = value
        }
    val host: BrowserFragment get() = owner
    val fragment: BrowserFragment get() = owner
    val webEngine: ActivityRef get() = this

    /** The address of the page in front. */
    fun url(): String? = currentWebView?.url

    /** Loads the URL in the tab in front; the top bar follows it. */
    fun loadUrl(url: String) {
        currentWebView?.loadUrl(url)
        owner.refreshTopBar()
    }

    fun showMessage(message: CharSequence?) {
        ToastUtils.show(owner.getMotherActivity(), message)
    }

    /** The cookies the browser holds for the page in front, or null with none. */
    fun getCookieString(): String? = currentWebView?.url?.let { CookieManager.getInstance().getCookie(it) }

    /** The video links found on the page in front. */
    fun currentVideos(): ArrayList<VideoUrlInfo> = webView?.let { videosOf(it) } ?: ArrayList()

    /** The video links found on the tab's page (its section, made when it has none). */
    @Suppress("UNCHECKED_CAST")
    fun videosOf(tab: WebView): ArrayList<VideoUrlInfo> {
        val section = sections.find { it.position == tab.id }
            ?: VideoSection().also { it.position = tab.id; sections.add(it) }
        return section.videos as ArrayList<VideoUrlInfo>
    }

    /** Forgets a closed tab's found videos. */
    fun removeSection(tab: WebView) {
        sections.removeAll { it.position == tab.id }
    }

    /** A new tab's web view, set up by [setupWebView]; its own id keeps its found videos apart. */
    fun createWebView(context: Context): WebView {
        val webView = WebView(context)
        webView.id = View.generateViewId()
        setupWebView(webView)
        return webView
    }

    /**
     * Puts this engine's page listeners and the saved browser settings on a tab's web view; a tab
     * kept from an earlier browser page gets them again here.
     */
    fun setupWebView(webView: WebView) {
        applySettings(webView)
        webView.settings.domStorageEnabled = true
        webView.webViewClient = PageClient()
        webView.webChromeClient = ChromeClient()
        webView.addJavascriptInterface(VideoReport(webView), VIDEO_REPORT)
        // A touch on the page closes the tab drawer over it (TouchDispatcher kind 3).
        webView.setOnTouchListener(TouchDispatcher(this, 3))
    }

    /**
     * Puts the saved browser settings on the tab: JavaScript, images, windows opened by script
     * (the popup blocker) and the desktop user agent (off, the web view's own mobile one).
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun applySettings(webView: WebView) {
        val settings = AIOApp.aioSettings
        webView.settings.javaScriptEnabled = settings.browserEnableJavascript
        webView.settings.loadsImagesAutomatically = settings.browserEnableImages
        webView.settings.javaScriptCanOpenWindowsAutomatically = !settings.browserEnablePopupBlocker
        webView.settings.userAgentString = if (settings.browserDesktopBrowsing) DESKTOP_USER_AGENT else null
    }

    /**
     * Keeps a finished page in the history, with its title and the visit time (an address already
     * listed is updated), and saves it; nothing is kept while private browsing is on.
     */
    private fun addToHistory(webView: WebView, url: String?) {
        if (url.isNullOrEmpty() || AIOApp.aioSettings.browserPrivateBrowsing) return
        val history = AppContextHolder.getHistory()
        val model = history.historyLibrary.find { it.historyUrl == url }
            ?: HistoryModel().also { it.historyUrl = url; history.historyLibrary.add(0, it) }
        model.historyTitle = webView.title ?: url
        model.historyVisitDateTime = Date()
        history.updateInStorage()
    }

    /** Keeps a video link the page of webView reported; a link already listed is not added again. */
    fun onVideoFound(webView: WebView, url: String) {
        val list = videosOf(webView)
        if (url.isEmpty() || list.any { it.fileUrl == url }) return
        list.add(VideoUrlInfo(url, url.contains(".m3u8"), 1, null, 0, null))
        if (webView === currentWebView) owner.refreshTopBar()
    }

    private fun onPageChanged(webView: WebView) {
        if (webView === currentWebView) owner.refreshTopBar()
        (owner.getMotherActivity() as MotherActivity?)?.getTabManager()?.refresh()
    }

    /** Links open inside the tab; a new page starts with no found videos. */
    private inner class PageClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            videosOf(view).clear()
            if (view === currentWebView) owner.refreshTopBar()
            onPageChanged(view)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            // The page's video elements are reported through the interface below, while the
            // video grabber is on.
            if (AIOApp.aioSettings.browserEnableVideoGrabber) view.evaluateJavascript(FIND_VIDEOS, null)
            addToHistory(view, url)
            onPageChanged(view)
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String?) {
            if (title != null) titles[view] = title
            onPageChanged(view)
        }

    }

    /** What the page's script calls with each video link it finds. */
    inner class VideoReport(private val webView: WebView) {
        @JavascriptInterface
        fun onVideoFound(url: String?) {
            val link = url ?: return
            // Called on the web view's script thread; the list is kept on the main thread.
            Handler(Looper.getMainLooper()).post { onVideoFound(webView, link) }
        }
    }

    companion object {
        const val VIDEO_REPORT = "AIOVideoReport"

        /** The desktop preset of the browser's user-agent setting. */
        const val DESKTOP_USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36"

        private const val FIND_VIDEOS =
            "document.querySelectorAll('video[src],video source[src]').forEach(function(v){" +
                "AIOVideoReport.onVideoFound(v.src);});"
    }
}
