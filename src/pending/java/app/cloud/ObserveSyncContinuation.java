/*
 * Suspension frame for CloudSyncManager.scheduleUserFullNameSave. invokeSuspend records the
 * resumed value, sets the top bit of label and calls that method with five null arguments and this
 * frame, whose public fields remain available to it.
 */
package app.cloud;

import androidx.lifecycle.r_2;

import models.SyncModel;

import remote.RemoteClient;

import sync.SyncInfo;

import continuations.Continuation2;

import suspending.BaseContinuation;

public final class ObserveSyncContinuation extends BaseContinuation
{
    public r_2 owner;
    public String dataModelName;
    public SyncModel model;
    public RemoteClient client;
    public SyncInfo payloadData;
    public Object result;
    public int label;
    
    public ObserveSyncContinuation(final Continuation2 continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // For example, a label of 1 becomes -2147483647; the low 31 bits are kept.
        this.label |= Integer.MIN_VALUE;
        return CloudSyncManager.scheduleUserFullNameSave(null, null, null, null, null, this);
    }
}
