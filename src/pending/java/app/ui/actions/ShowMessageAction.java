package app.ui.actions;

import app.core.bases.BaseActivity;

import com.aio.video_downloader.R;

import toasts.ToastUtils;

import app.browser.AppConstants;

/**
 * One suspend block covers three messages, chosen by index: 0 is something went wrong, 1 is failed
 * to add download task, and any other value is the latest-version message.
 */
public final class ShowMessageAction extends og.i implements xg.b_2 {
    public final BaseActivity activity;
    public final int index;
    public ShowMessageAction(BaseActivity activity, mg.e_2 continuation, int index) {
        super(1, continuation);
        this.index = index;
        this.activity = activity;
    }

    /**
     * The copy keeps this index, so a fresh block shows the same message as this one.
     */
    @Override
    public final mg.e_2 create(mg.e_2 continuation) {
        switch (index) {
            case 0:
                return new ShowMessageAction(activity, continuation, 0);
            case 1:
                return new ShowMessageAction(activity, continuation, 1);
            default:
                return new ShowMessageAction(activity, continuation, 2);
        }
    }

    /**
     * All three branches do the same thing: build a fresh copy bound to the given continuation,
     * run it with the unit value, and return unit.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (index) {
            case 0: {
                ShowMessageAction showMessageAction = (ShowMessageAction) create((mg.e_2) obj);
                hg.a0_2 unit = hg.a0_2.a;
                showMessageAction.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                ShowMessageAction showMessageAction = (ShowMessageAction) create((mg.e_2) obj);
                hg.a0_2 unit = hg.a0_2.a;
                showMessageAction.invokeSuspend(unit);
                return unit;
            }
            default: {
                ShowMessageAction showMessageAction = (ShowMessageAction) create((mg.e_2) obj);
                hg.a0_2 unit = hg.a0_2.a;
                showMessageAction.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (index) {
            case 0: {
                hg.a_2.f(result);
                // Index 0 vibrates for 50; the other two branches vibrate for 20.
                activity.vibrate(50);
                int constant = AppConstants.VALUE;
                ToastUtils.showToast(activity, R.string.title_something_went_wrong);
                return hg.a0_2.a;
            }
            case 1: {
                hg.a_2.f(result);
                activity.vibrate(20);
                int constant = AppConstants.VALUE;
                ToastUtils.showToast(activity, R.string.title_failed_to_add_download_task);
                return hg.a0_2.a;
            }
            default: {
                hg.a_2.f(result);
                activity.vibrate(20);
                int constant = AppConstants.VALUE;
                ToastUtils.showToast(activity, R.string.title_you_using_latest_version);
                return hg.a0_2.a;
            }
        }
    }
}
