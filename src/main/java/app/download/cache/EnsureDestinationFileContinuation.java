/*
 * Resumes DownloadTask.ensureDestinationFile: invokeSuspend keeps the delivered value in result,
 * sets bit 31 of state and calls the method again with itself as its continuation.
 */
package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EnsureDestinationFileContinuation extends ContinuationImpl {
    public final DownloadTask owner;
    public Object result;
    public int state;

    public EnsureDestinationFileContinuation(DownloadTask downloadTask, Continuation completion) {
        super(completion);
        this.owner = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.ensureDestinationFile(this);
    }
}
