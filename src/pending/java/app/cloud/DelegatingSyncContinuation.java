package app.cloud;

import sync.SyncDetails;

import suspending.BaseContinuation;

import flows.Flow;

import functions.Function1;
import functions.Supplier;

/**
 * Frame for the instance method upsertDataModel; this$0 is the manager it re-enters on when
 * resumed.
 */
public final class DelegatingSyncContinuation extends BaseContinuation
{
    public int attempt;
    public String entityId;
    public String payloadPreview;
    public Function1 onError;
    public Supplier onSuccess;
    public SyncDetails details;
    public Flow session;
    public int requestId;
    public Object result;
    public final CloudSyncManager this$0;
    public boolean useProd;
    public int label;
    public int file;
    
    public DelegatingSyncContinuation(final CloudSyncManager this$0, final BaseContinuation continuation) {
        super(continuation);
        this.this$0 = this$0;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Saves the resumed value and sets label's top bit, then calls upsertDataModel again on
        // this$0.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.upsertDataModel(false, null, null, null, null, null, this);
    }
}
