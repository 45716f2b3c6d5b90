/*
 * A WebViewClient for a DownloadTaskRunner cookie fetch. A finished page reports its URL and
 * destroys the view while a fetch is in progress, and a load error launches a ResumeTaskCoroutine
 * in the runner's scope with the stored request code.
 */
package app.download.cache;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import download.DownloadTaskRunner;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class WebViewErrorClient extends WebViewClient {
    public final DownloadTaskRunner this$0;
    public final WebView view;
    public final int requestCode;

    public WebViewErrorClient(DownloadTaskRunner downloadTaskRunner, WebView webView, int i) {
        this.this$0 = downloadTaskRunner;
        this.view = webView;
        this.requestCode = i;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        // Pages that finish when no fetch is running are ignored, and the view is left alive.
        if (this.this$0.getCookieFetchInProgress()) {
            // Unlike the title callback, this passes the finished page's URL argument rather than
            // asking the view for its URL.
            this.this$0.onCookiesFetched(str);
            this.view.destroy();
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        DownloadTaskRunner downloadTaskRunner = this.this$0;
        // Launched on every reported error, whether or not a cookie fetch is in progress. The
        // coroutine gets this client's requestCode and the constant 1.
        BuildersKt.launch(downloadTaskRunner.getCoroutineScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2) new ResumeTaskCoroutine(downloadTaskRunner, this.requestCode, 1));
    }
}
