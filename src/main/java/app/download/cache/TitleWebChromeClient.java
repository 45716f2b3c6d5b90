/*
 * Ends a cookie fetch in a WebView when a page title arrives. It reports the view's current URL to
 * the runner and destroys the view, but only while a fetch is in progress.
 */
package app.download.cache;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import download.DownloadTaskRunner;

public final class TitleWebChromeClient extends WebChromeClient {
    public final WebView view;
    public final DownloadTaskRunner this$0;

    public TitleWebChromeClient(DownloadTaskRunner downloadTaskRunner, WebView webView) {
        this.this$0 = downloadTaskRunner;
        this.view = webView;
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedTitle(WebView webView, String str) {
        // The superclass is called first, whether or not a fetch is active.
        super.onReceivedTitle(webView, str);
        if (this.this$0.getCookieFetchInProgress()) {
            // Uses the URL of the stored view rather than the webView argument, then destroys that
            // view so the fetch is reported once per view.
            this.this$0.onCookiesFetched(this.view.getUrl());
            this.view.destroy();
        }
    }
}
