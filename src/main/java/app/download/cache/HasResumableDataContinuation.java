/*
 * Continuation for DownloadTask.hasResumableData that holds the resumed value, a flagged state and
 * an extra int index between calls.
 */
package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HasResumableDataContinuation extends ContinuationImpl {
    /**
     * This class never sets or reads index; only code outside it gives index a value.
     */
    public int index;
    public final DownloadTask owner;
    public Object result;
    public int state;

    public HasResumableDataContinuation(DownloadTask downloadTask, Continuation completion) {
        super(completion);
        this.owner = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.hasResumableData(this);
    }
}
