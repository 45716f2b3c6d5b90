/*
 * Gives haptic feedback and a toast on a base activity, chosen by index. Index 0 vibrates with 50
 * and shows title_something_went_wrong. Index 1 vibrates with 20 and shows
 * title_failed_to_add_download_task. Any other index vibrates with 20 and shows
 * title_you_using_latest_version. create copies the activity into a new instance whose index is
 * clamped to 0, 1 or 2. invoke runs that copy's body at once with Unit.
 */
package app.ui.actions;

import app.core.bases.BaseActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import com.aio.video_downloader.R;

import toasts.ToastUtils;

import app.browser.AppConstants;

public final class ShowMessageAction extends SuspendLambda implements Function1<Object, Object> {
    public final BaseActivity activity;
    public final int index;
    public ShowMessageAction(BaseActivity activity, Continuation continuation, int index) {
        super(1, continuation);
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // Example: index 7 yields a copy with index 2, so it shows the same toast as index 2
        // itself.
        switch (index) {
            case 0:
                return new ShowMessageAction(activity, continuation, 0);
            case 1:
                return new ShowMessageAction(activity, continuation, 1);
            default:
                return new ShowMessageAction(activity, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object obj) {
        // All three invoke branches do the same work; the index matters only in create and
        // invokeSuspend.
        switch (index) {
            case 0: {
                ShowMessageAction showMessageAction = (ShowMessageAction) create((Continuation) obj);
                Unit unit = Unit.INSTANCE;
                showMessageAction.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                ShowMessageAction showMessageAction = (ShowMessageAction) create((Continuation) obj);
                Unit unit = Unit.INSTANCE;
                showMessageAction.invokeSuspend(unit);
                return unit;
            }
            default: {
                ShowMessageAction showMessageAction = (ShowMessageAction) create((Continuation) obj);
                Unit unit = Unit.INSTANCE;
                showMessageAction.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (index) {
            case 0: {
                // Each branch rethrows a failed result before vibrating, so a failure produces
                // neither vibration nor toast.
                ResultKt.throwOnFailure(result);
                activity.vibrate(50);
                int constant = AppConstants.VALUE;
                ToastUtils.showToast(activity, R.string.title_something_went_wrong);
                return Unit.INSTANCE;
            }
            case 1: {
                ResultKt.throwOnFailure(result);
                activity.vibrate(20);
                int constant = AppConstants.VALUE;
                ToastUtils.showToast(activity, R.string.title_failed_to_add_download_task);
                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure(result);
                activity.vibrate(20);
                int constant = AppConstants.VALUE;
                ToastUtils.showToast(activity, R.string.title_you_using_latest_version);
                return Unit.INSTANCE;
            }
        }
    }
}
