/*
 * Suspension frame for the instance method upsertDataModel. Frames that call a static method need
 * no owner, but this one keeps the CloudSyncManager it was created for and resumes the call on
 * that same object, passing false, nulls and itself as the continuation.
 */
package app.cloud;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.flow.Flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class DelegatingSyncContinuation extends ContinuationImpl
{
    public int attempt;
    public String entityId;
    public String payloadPreview;
    public Function1 onError;
    public Function0 onSuccess;
    public Object details;
    public Flow session;
    public int requestId;
    public Object result;
    /**
     * Set once in the constructor; every resume re-enters upsertDataModel on this manager.
     */
    public final CloudSyncManager this$0;
    public boolean useProd;
    public int label;
    public int file;
    
    public DelegatingSyncContinuation(final CloudSyncManager this$0, final Continuation continuation) {
        super(continuation);
        this.this$0 = this$0;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting bit 31 leaves the low bits as they were, so a label of 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.upsertDataModel(false, null, null, null, null, null, this);
    }
}
