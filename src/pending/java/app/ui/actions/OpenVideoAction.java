/*
 * Works on a session and an activity, with the kind set by constructor order: (activity, session)
 * is kind 0 and (session, activity) is kind 1. Kind 0 vibrates the activity with 40 and shows the
 * failed-to-open toast on the session's activity. Kind 1 posts a DownloadRunnable built in
 * (session, activity) order, so that runnable takes its kind 1 branch. Both branches return
 * hg.a0_2.a.
 */
package app.ui.actions;

import app.download.ui.EventBus;

import app.ui.main.MotherActivity;

import com.aio.video_downloader.R;

import toasts.ToastUtils;

import app.browser.AppConstants;

public final class OpenVideoAction implements xg.a_2 {
    public final MotherActivity activity;
    public final DownloadSession owner;
    public final int kind;

    public OpenVideoAction(MotherActivity motherActivity, DownloadSession downloadSession) {
        kind = 0;
        this.activity = motherActivity;
        this.owner = downloadSession;
    }

    @Override
    public final Object invoke() {
        int i = kind;
        hg.a0_2 unit = hg.a0_2.a;
        MotherActivity activity = this.activity;
        DownloadSession owner = this.owner;
        switch (i) {
            case 0:
                activity.vibrate(40);
                int constant = AppConstants.VALUE;
                ToastUtils.showToast(owner.activity, R.string.title_failed_open_the_video);
                return unit;
            default:
                EventBus.post(new DownloadRunnable(owner, activity));
                return unit;
        }
    }

    public OpenVideoAction(DownloadSession downloadSession, MotherActivity motherActivity) {
        kind = 1;
        this.owner = downloadSession;
        this.activity = motherActivity;
    }

}
