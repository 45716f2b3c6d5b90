package app.cloud;

import java.io.Serializable;

import continuations.Continuation2;

import suspending.BaseContinuation;

import functions.Function1;
import functions.Supplier;

/**
 * Frame for syncAllDataModels: these fields keep its arguments and locals while it is suspended.
 */
public final class AccountSyncContinuation extends BaseContinuation
{
    public String dataModelName;
    public Function1 onError;
    public Supplier onSuccess;
    public Serializable payloadData;
    public Object result;
    public int label;
    
    public AccountSyncContinuation(final Continuation2 continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Saves the resumed value and sets label's top bit before re-entering syncAllDataModels
        // with this frame.
        this.label |= Integer.MIN_VALUE;
        final CloudSyncManager instance = CloudSyncManager.instance;
        return CloudSyncManager.syncAllDataModels(null, null, null, this);
    }
}
