/*
 * Continuation that re-enters DownloadTaskRunner.allocateFile: each resume stores the incoming
 * value in result and calls allocateFile again, passing itself as the continuation.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AllocateFileContinuation extends ContinuationImpl {
    public final DownloadTaskRunner owner;
    public Object result;
    public int state;

    public AllocateFileContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.owner = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets only bit 31 and keeps the low 31 bits, so state 2 becomes Integer.MIN_VALUE
        // + 2.
        this.state |= Integer.MIN_VALUE;
        return this.owner.allocateFile(this);
    }
}
