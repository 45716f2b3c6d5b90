package app.cloud;

import continuations.Continuation2;

import suspending.BaseContinuation;

import functions.Function1;
import functions.Supplier;

/**
 * Frame for updateUserFullName, keeping its callbacks and name preview while it is suspended.
 */
public final class SyncStateContinuation extends BaseContinuation
{
    public Function1 onError;
    public Supplier onSuccess;
    public String fullNamePreview;
    public Object result;
    public int label;
    
    public SyncStateContinuation(final Continuation2 continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Saves the resumed value and sets label's top bit, then re-enters updateUserFullName.
        this.label |= Integer.MIN_VALUE;
        return CloudSyncManager.updateUserFullName(null, null, null, this);
    }
}
