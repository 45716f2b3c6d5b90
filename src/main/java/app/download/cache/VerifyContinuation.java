/*
 * Holds the suspended state for DownloadTaskRunner.checkNetworkAndRetry. On resume it keeps the
 * value, sets label's top bit and re-enters checkNetworkAndRetry with itself.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class VerifyContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final DownloadTaskRunner this$0;

    public VerifyContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.this$0 = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.checkNetworkAndRetry(this);
    }
}
