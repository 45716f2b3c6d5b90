/*
 * Suspension frame for CloudSyncManager.scheduleDataModelUpload. On resume it stores the value in
 * result, sets bit 31 of label and calls that method with null and false arguments and itself,
 * leaving its other public fields for that method.
 */
package app.cloud;

import androidx.lifecycle.r_2;

import sync.SyncInfo;

import continuations.Continuation2;

import suspending.BaseContinuation;

public final class LifecycleSyncContinuation extends BaseContinuation
{
    public SyncInfo client;
    public String dataModelName;
    public r_2 owner;
    public Object result;
    public String payloadData;
    public boolean useProd;
    public int label;
    
    public LifecycleSyncContinuation(final Continuation2 continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // For example, a label of 3 becomes -2147483645; the low 31 bits are unchanged.
        this.label |= Integer.MIN_VALUE;
        return CloudSyncManager.scheduleDataModelUpload(null, false, null, null, false, this);
    }
}
