package actions

import android.webkit.CookieManager
import android.webkit.WebView
import app.browser2.BrowserFragment
import app.ui.main.MotherActivity

/**
 * A browser tab handed to the main screen's navigator: the web view a URL is to be loaded in.
 */
class ActivityRef(val webView: WebView) {
    /**
     * The browser page of the main screen that shows this tab; it exists only while its view does.
     */
    val owner: BrowserFragment
        get() = (webView.context as MotherActivity).browserFragment
            ?: throw IllegalStateException("Browser view is not created")

    /** The cookies the browser holds for the tab's page, or null with none. */
    fun getCookieString(): String? = webView.url?.let { CookieManager.getInstance().getCookie(it) }
}
