package app.cloud;

import continuations.Continuation2;

import suspending.BaseContinuation;

public final class SyncContinuation extends BaseContinuation
{
    public int label;
    public Object result;
    
    public SyncContinuation(final Continuation2 continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Stores the resumed value and sets label's top bit, then re-enters fetchDataModelJson
        // with this frame.
        this.label |= Integer.MIN_VALUE;
        return CloudSyncManager.fetchDataModelJson(null, null, this);
    }
}
