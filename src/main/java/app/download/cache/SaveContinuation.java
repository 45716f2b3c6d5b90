package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveContinuation extends ContinuationImpl {
    /**
     * L$0 holds a DownloadPartWorker. Re-entry goes through the static handleResult with a null
     * second argument.
     */
    public DownloadPartWorker L$0;
    public int label;
    public Object result;
    public final DownloadTask this$0;

    public SaveContinuation(DownloadTask downloadTask, Continuation completion) {
        super(completion);
        this.this$0 = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return DownloadTask.handleResult(this.this$0, null, this);
    }
}
