/*
 * Suspension frame for CloudSyncManager.fetchDataModelJson. On resume it stores the value in
 * result, sets bit 31 of label and re-enters that method with null arguments and itself.
 */
package app.cloud;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl
{
    public int label;
    public Object result;
    
    public SyncContinuation(final Continuation continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return CloudSyncManager.fetchDataModelJson(null, null, this);
    }
}
