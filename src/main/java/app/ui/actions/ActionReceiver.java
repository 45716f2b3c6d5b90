/*
 * Kotlin no-argument callback bound to an activity that branches on kind. Kind 1 returns the
 * activity's vibrator. Every other kind vibrates for 40, shows the title_failed_open_the_video
 * toast and returns Unit.
 */
package app.ui.actions;

import kotlin.Unit;
import app.core.bases.BaseActivity;
import kotlin.jvm.functions.Function0;
import p6.ReleaseState;
import toasts.ToastUtils;

import com.aio.video_downloader.R;

public final class ActionReceiver implements Function0 {
    public final int kind;
    public final BaseActivity activity;

    /**
     * Ignores the release state and fixes kind at 2, so invoke takes the default vibrate-and-toast
     * branch.
     */
    public ActionReceiver(ReleaseState releaseState, BaseActivity baseActivity) {
        this.kind = 2;
        this.activity = baseActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        Unit unitValue = Unit.INSTANCE;
        BaseActivity baseActivity = this.activity;
        switch (i) {
            case 0:
                baseActivity.vibrate(40);
                ToastUtils.show(baseActivity, R.string.title_failed_open_the_video);
                return unitValue;
            case 1:
                return BaseActivity.getVibrator(baseActivity);
            default:
                baseActivity.vibrate(40);
                ToastUtils.show(baseActivity, R.string.title_failed_open_the_video);
                return unitValue;
        }
    }

    public ActionReceiver(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }
}
