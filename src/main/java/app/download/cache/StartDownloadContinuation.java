package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartDownloadContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final DownloadTaskRunner this$0;

    public StartDownloadContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.this$0 = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Re-enters DownloadTaskRunner.updateStatus with a null string and 0 as the int argument
        // after setting label's sign bit.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateStatus(null, 0, this);
    }
}
