/*
 * Suspension frame for CloudSyncManager.uploadUserDeviceInfo. Each resume stores the value in
 * result, sets bit 31 of label without touching the lower bits, and calls that method with four
 * nulls and this frame, whose public fields stay available to it.
 */
package app.cloud;

import sync.SyncDetails;

import continuations.Continuation2;

import suspending.BaseContinuation;

import flows.Flow;

import functions.Function1;
import functions.Supplier;

public final class UploadSyncContinuation extends BaseContinuation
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
    public int file;
    public int label;
    
    public UploadSyncContinuation(final Continuation2 continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // For example, a label of 1 becomes -2147483647; label & Integer.MAX_VALUE still gives 1.
        this.label |= Integer.MIN_VALUE;
        return CloudSyncManager.uploadUserDeviceInfo(null, null, null, null, this);
    }
}
