/*
 * Holds the suspended state for DownloadTaskRunner.prepare. Resuming records the value in result,
 * sets the sign bit of label and calls prepare again, passing itself as the continuation.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final DownloadTaskRunner this$0;

    public ReadContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.this$0 = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.prepare(this);
    }
}
