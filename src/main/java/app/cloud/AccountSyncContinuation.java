/*
 * Suspension frame for CloudSyncManager.syncAllDataModels. When the coroutine resumes,
 * invokeSuspend records the resumed value and re-enters that static method with null arguments and
 * this frame, whose public fields stay available to it.
 */
package app.cloud;

import java.io.Serializable;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class AccountSyncContinuation extends ContinuationImpl
{
    public String dataModelName;
    public Function1 onError;
    public Function0 onSuccess;
    public Serializable payloadData;
    public Object result;
    public int label;
    
    public AccountSyncContinuation(final Continuation continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets bit 31 and keeps the low bits, so a label of 2 becomes
        // -2147483646.
        this.label |= Integer.MIN_VALUE;
        final CloudSyncManager instance = CloudSyncManager.instance;
        return CloudSyncManager.syncAllDataModels(null, null, null, this);
    }
}
