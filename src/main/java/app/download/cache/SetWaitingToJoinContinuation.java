/*
 * Continuation for DownloadTaskRunner.setWaitingToJoin: on resume it saves the delivered value in
 * result, sets bit 31 of state and calls setWaitingToJoin with itself.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetWaitingToJoinContinuation extends ContinuationImpl {
    public final DownloadTaskRunner owner;
    public Object result;
    public int state;

    public SetWaitingToJoinContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.owner = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR keeps the low 31 bits, e.g. state 1 becomes Integer.MIN_VALUE + 1.
        this.state |= Integer.MIN_VALUE;
        return this.owner.setWaitingToJoin(this);
    }
}
