/*
 * Resumes IntentInterceptActivity.analyzeUrl after a suspension. invokeSuspend stores the incoming
 * result, sets the sign bit of resultFlags, and calls analyzeUrl again with null for both other
 * arguments, passing this object as the continuation. The remaining public fields are carried by
 * this object for that call.
 */
package information;

import app.ui.others.information.IntentInterceptActivity;

import app.browser.LoadingDialog;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InterceptActivityContinuation extends ContinuationImpl {
    public IntentInterceptActivity activityRef;
    public final IntentInterceptActivity activity;
    public LoadingDialog repository;
    public Object result;
    public int resultFlags;
    public String url;

    public InterceptActivityContinuation(IntentInterceptActivity intentInterceptActivity, ContinuationImpl completion) {
        super(completion);
        this.activity = intentInterceptActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks the call as a resumption
        this.resultFlags |= Integer.MIN_VALUE;
        return IntentInterceptActivity.analyzeUrl(this.activity, null, null, this);
    }
}
