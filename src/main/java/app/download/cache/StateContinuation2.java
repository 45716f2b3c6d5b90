/*
 * Holds the suspended state for DownloadTask.prepare. On resume it records the value, sets label's
 * sign bit and calls prepare again with itself.
 */
package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation2 extends ContinuationImpl {
    public int label;
    public Object result;
    public final DownloadTask this$0;

    public StateContinuation2(DownloadTask downloadTask, Continuation completion) {
        super(completion);
        this.this$0 = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.prepare(this);
    }
}
