/*
 * Holds the suspended state for DownloadTaskRunner.handleYtdlpError. Resuming saves the value,
 * sets the sign bit of label and calls handleYtdlpError again with a null first argument.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final DownloadTaskRunner this$0;

    public UpdateContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.this$0 = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.handleYtdlpError(null, this);
    }
}
