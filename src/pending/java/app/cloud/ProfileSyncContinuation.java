/*
 * Suspension frame for CloudSyncManager.sendCrashReportOrFeedback. invokeSuspend keeps the resumed
 * value in result, marks label by setting bit 31 and re-enters that method with null and false
 * arguments and this frame.
 */
package app.cloud;

import continuations.Continuation2;

import suspending.BaseContinuation;

import functions.Function1;
import functions.Supplier;

public final class ProfileSyncContinuation extends BaseContinuation
{
    public Function1 onError;
    public Supplier onSuccess;
    public Object result;
    public int label;
    public boolean success;
    
    public ProfileSyncContinuation(final Continuation2 continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // For example, a label of 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        return CloudSyncManager.sendCrashReportOrFeedback(null, false, null, null, null, this);
    }
}
