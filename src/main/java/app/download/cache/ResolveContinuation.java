/*
 * Holds the suspended state for DownloadTaskRunner.joinQueue. Resuming saves the value to result,
 * sets the sign bit of label and invokes joinQueue again with this continuation.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final DownloadTaskRunner this$0;

    public ResolveContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.this$0 = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.joinQueue(this);
    }
}
