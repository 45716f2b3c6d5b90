package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CleanupContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final DownloadTask this$0;

    public CleanupContinuation(DownloadTask downloadTask, Continuation completion) {
        super(completion);
        this.this$0 = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Re-enters DownloadTask.updateStatus with a null string and 0 as the int argument after
        // setting label's sign bit.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateStatus(null, 0, this);
    }
}
