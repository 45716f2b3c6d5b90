/*
 * Continuation for BaseActivity.openBatterySettings that keeps the activity, the resume result and
 * the state label across suspension. On resumption it stores the result, flags label and re-enters
 * openBatterySettings with itself.
 */
package app.ui.activity;

import app.core.bases.BaseActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OpenBatterySettingsContinuation extends ContinuationImpl {

    public BaseActivity activity;
    public Object result;
    public final BaseActivity activityRef;
    public int label;

    public OpenBatterySettingsContinuation(BaseActivity activity, ContinuationImpl continuation) {
        super(continuation);
        this.activityRef = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this as a resumed call, so openBatterySettings continues from the
        // saved label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return BaseActivity.openBatterySettings(this.activityRef, null, this);
    }
}
