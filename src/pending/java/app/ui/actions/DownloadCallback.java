/*
 * Reports to a tab holder's activity, taken as the value the tab state host returns from
 * hideSystemBars(). Kind 0 shows the download-added toast. Any other kind passes that activity,
 * DialogListener 0 and DialogListener 1 to com.bumptech.glide.f_2.J. With no tab state the
 * activity stays null, and that null is what gets passed.
 */
package app.ui.actions;

import app.download.ui.TaskCallback;

import app.ui.main.MotherActivity;

import com.aio.video_downloader.R;

import toasts.ToastUtils;

import app.browser.AppConstants;

public final class DownloadCallback implements TaskCallback {
    public final TabHolder holder;
    public final int kind;

    public DownloadCallback(TabHolder holder, int i) {
        this.kind = i;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int i = this.kind;
        MotherActivity motherActivity = null;
        TabHolder tabHolder = this.holder;
        switch (i) {
            case 0: {
                int constant = AppConstants.VALUE;
                TabState tabState = tabHolder.tabState;
                ToastUtils.showToast(tabState != null ? tabState.host.hideSystemBars() : motherActivity, R.string.title_download_added_successfully);
                break;
            }
            default: {
                TabState tabState = tabHolder.tabState;
                com.bumptech.glide.f_2.J(tabState != null ? tabState.host.hideSystemBars() : motherActivity, false, null, null, null, new DialogListener(0), null, null, new DialogListener(1), null, 121726);
                break;
            }
        }
    }

}
