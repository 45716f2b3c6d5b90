package webmessage;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;

import webmessage.a_2;
import webmessage.c_2;

/**
 * Callback for messages that page scripts post. It may throw reflection and JSON exceptions, which
 * pass to whoever dispatches the message.
 */
public interface WebMessageListener {

    /**
     * Invoked by the WebView when a payload is received from a script running within the WebView.
     *
     * @param view the webview hosting the script.
     * @param message the message received from the webview script.
     * @param sourceOrigin a normalized URI representing the origin of the JavaScript that posted the message.
     * @param isMainFrame  true if the message was placed in the outermost frame.
     * @param replyProxy   allows replying to messages and posting messages back to the JavaScript
     *                     code hosted inside the WebView.
     */
    void onPostMessage(
            WebView view,
            c_2 message,
            Uri sourceOrigin,
            boolean isMainFrame,
            a_2 replyProxy) throws IllegalAccessException, InvocationTargetException, JSONException;
}
