package app.ui.actions;

import app.ui.main.MotherActivity;

import com.aio.video_downloader.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import toasts.ToastUtils;

import app.browser.AppConstants;

/**
 * Built in the (activity, session) order it is kind 0, the failed-to-open toast. (The first
 * commit's kind 1, built in the (session, activity) order, posted a DownloadRunnable; nothing
 * builds it, and it waits in src/pending with DownloadRunnable.)
 */
public final class OpenVideoAction implements Function0 {
    public final MotherActivity activity;
    public final DownloadTask2 owner;
    public final int kind;

    public OpenVideoAction(MotherActivity motherActivity, DownloadTask2 downloadSession) {
        kind = 0;
        this.activity = motherActivity;
        this.owner = downloadSession;
    }

    @Override
    public final Object invoke() {
        int i = kind;
        Unit unit = Unit.INSTANCE;
        MotherActivity activity = this.activity;
        DownloadTask2 owner = this.owner;
        switch (i) {
            case 0:
                activity.vibrate(40);
                int constant = AppConstants.VALUE;
                // The toast uses the session's activity, while the vibration uses the captured
                // one.
                ToastUtils.showToast(owner.activity, R.string.title_failed_open_the_video);
                return unit;
            default:
                return unit;
        }
    }
}
