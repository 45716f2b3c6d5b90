/*
 * Handles clicks for a browser tab view, with the mode set by constructor argument order. Passing
 * the web view before the state gives mode 0, which selects that web view's tab, then hands
 * InfoTimerStarter 200 and a DelayedTabAction of kind 1. Passing the state first gives mode 1,
 * which closes the tab at the state's position.
 */
package app.ui.actions;

import android.view.View;
import android.webkit.WebView;

import app.download.ui.InfoTimerStarter;

import g6.ActivityHolder;

import tabs.DelayedTabAction;

public final class WebViewClickListener implements View.OnClickListener {
    public final ActivityHolder controller;
    public final WebView webView;
    public final BrowserTabViewHolder state;
    public final int mode;

    public WebViewClickListener(ActivityHolder controller, WebView webView, BrowserTabViewHolder state) {
        mode = 0;
        this.controller = controller;
        this.webView = webView;
        this.state = state;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                ActivityHolder controller = this.controller;
                controller.selectTab(this.webView);
                InfoTimerStarter.startTimer(200, new DelayedTabAction(1, state, controller));
                break;
            default:
                WebView webView = this.webView;
                // The position is read at click time, so a holder moved after construction closes
                // the tab at its current position.
                int position = state.position;
                this.controller.closeTab(webView, position);
                break;
        }
    }

    public WebViewClickListener(ActivityHolder controller, BrowserTabViewHolder state, WebView webView) {
        mode = 1;
        this.controller = controller;
        this.state = state;
        this.webView = webView;
    }

}
