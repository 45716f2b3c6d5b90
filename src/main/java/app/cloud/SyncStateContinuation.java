package app.cloud;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * Frame for updateUserName, keeping its callbacks and name preview while it is suspended.
 */
public final class SyncStateContinuation extends ContinuationImpl
{
    public Function1 onError;
    public Function0 onSuccess;
    public String fullNamePreview;
    public Object result;
    public int label;
    
    public SyncStateContinuation(final Continuation continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Saves the resumed value and sets label's top bit, then re-enters updateUserName.
        this.label |= Integer.MIN_VALUE;
        return CloudSyncManager.updateUserName(null, null, null, this);
    }
}
