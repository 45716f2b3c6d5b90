/*
 * Handles a popup callback. Kind 0 only dismisses the popup. Any other kind finds the tab section
 * whose position equals the current web view's id, removes each video in the popup's extra list
 * from that section, refreshes with the view's URL, shows a success toast and dismisses. The popup
 * builder carries every input: its primary object is the tab, its extra is the video list and its
 * listeners is the activity.
 */
package app.ui.actions;

import actions.ActivityRef;

import android.webkit.WebView;

import app.json.config.SerialDescriptorBuilder;

import app.ui.main.MotherActivity;
import app.ui.main.fragments.browser.webengine.VideoUrlInfo;

import com.aio.video_downloader.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import toasts.ToastUtils;

import app.browser.AppConstants;
import app.browser.PopupBuilder;

public final class ClearVideosAction implements Function0<Object> {
    public final PopupBuilder owner;
    public final int kind;

    public ClearVideosAction(PopupBuilder popupBuilder, int i) {
        this.kind = i;
        this.owner = popupBuilder;
    }

    @Override
    public final Object invoke() {
        int i = kind;
        Unit unit = Unit.INSTANCE;
        PopupBuilder popupBuilder = owner;

        switch (i) {
            case 0:
                popupBuilder.dismissPopup();

                return unit;
            default:
                // The casts here and below assume the popup was built with a tab, a video list and
                // an activity. A mismatch throws and lands in the catch, which still dismisses the
                // popup.
                ActivityRef tabState = (ActivityRef) popupBuilder.primary;
                try {
                    // The section of the tab whose id matches the current web view
                    VideoSection section = null;
                    for (Object item : tabState.sections) {
                        VideoSection candidate = (VideoSection) item;
                        WebView webView = tabState.webView;
                        // A null web view matches no section, so section stays null and nothing is
                        // removed, yet the refresh and the success toast still run.
                        if (webView != null && candidate.position == webView.getId()) {
                            section = candidate;
                            break;
                        }
                    }
                    ArrayList videos;
                    for (VideoUrlInfo info : (ArrayList<VideoUrlInfo>) popupBuilder.extra) {
                        if (!(section == null || (videos = section.videos) == null)) {
                            videos.remove(info);
                        }
                    }
                    String url;
                    WebView webView2 = tabState.webView;
                    if (webView2 != null) {
                        url = webView2.getUrl();
                    } else {
                        url = null;
                    }
                    SerialDescriptorBuilder.refresh(url, tabState);
                    int constant = AppConstants.VALUE;
                    ToastUtils.showToast((MotherActivity) popupBuilder.listeners, R.string.title_successfully_cleared);

                    popupBuilder.dismissPopup();
                } catch (Exception e) {
                    e.printStackTrace();

                    popupBuilder.dismissPopup();
                }
                return unit;
        }
    }
}
