package webmessage;

import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;
import java.util.WeakHashMap;

import app.webmessage.i;
import app.webmessage.n_2;
import app.webmessage.p_2;
import app.webmessage.q_2;

/**
 * Class to enhance the functionality of the WebView class.
 */
public abstract class WebViewCompat {

    public static final boolean featureEnabled;

    static {
        Uri.parse("*");
    }

    static {
        Uri.parse("");
        // Always true once the class is initialised, so caching in getOrCreateProvider depends
        // only on n_2.h.
        featureEnabled = true;
    }

    /**
     * Keys are held weakly, so an entry can drop once its WebView is otherwise unreachable.
     * WeakHashMap is not synchronized.
     */
    public static final WeakHashMap<WebView, q_2> wrapperCache = new WeakHashMap<>();


    /**
     * Registers a listener for messages received from JavaScript in the {@link android.webkit.WebView} frames matching allowedOriginRules.
     *
     * @param webView      The WebView instance that will receive messages from JavaScript.
     * @param jsObjectName The name representing the injected JavaScript object in the WebView.
     * @param allowedOriginRules A set of matching rules for allowed origins represented as strings.
     * @param webMessageListener   The listener to handle messages received from JavaScript in the frames.
     */
    public static void addWebMessageListener(
            WebView webView,
            String jsObjectName,
            Set<String> allowedOriginRules,
            WebMessageListener webMessageListener) {

        // Fails before any wrapper is created or cached.
        if (!n_2.g.b()) {
            throw new UnsupportedOperationException(
                    "This method is not supported by the current version of the framework and the"
                            + " current WebView APK");
        }

        q_2 wrapper = getOrCreateProvider(webView);
        // The origin rules are copied into an array. The listener is wrapped in i, then in dm.a_2,
        // before it is handed over.
        wrapper.a.addWebMessageListener(
                jsObjectName,
                allowedOriginRules.toArray(new String[0]),
                new dm.a_2(new i(webMessageListener))
        );
    }

    // Reuses one provider wrapper per WebView when supported, otherwise creates a fresh one
    public static q_2 getOrCreateProvider(WebView webView) {

        // Without n_2.h support, each call builds a new wrapper and nothing is cached.
        if (!n_2.h.b() || !featureEnabled) {
            return new q_2(p_2.a
                    .createWebView(webView));
        }

        WeakHashMap map = wrapperCache;
        q_2 wrapper = (q_2) map.get(webView);
        // The first call for a WebView creates the wrapper. Later calls return the same one.
        if (wrapper == null) {
            wrapper = new q_2(p_2.a
                    .createWebView(webView));
            map.put(webView, wrapper);
        }

        return wrapper;
    }

}
