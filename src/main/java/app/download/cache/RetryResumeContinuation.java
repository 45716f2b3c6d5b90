/*
 * Continuation tied to a DownloadTaskRunner: each resume stores the value passed in, sets bit 31
 * of state and calls retryDownload again with this object.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume point for retryDownload.
 */
public final class RetryResumeContinuation extends ContinuationImpl {
    public final DownloadTaskRunner owner;
    public Object result;
    public int state;

    public RetryResumeContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.owner = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Whatever retryDownload returns, the suspension marker or a final value, goes straight
        // back to the resuming base class.
        return this.owner.retryDownload(this);
    }
}
