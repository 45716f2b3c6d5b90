/*
 * Holds the suspended state for DownloadTaskRunner.fetchCookieFromServer, with I$0 as an extra int
 * slot. Resuming stores the value, sets label's sign bit and calls fetchCookieFromServer with 0
 * and itself.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WaitContinuation extends ContinuationImpl {
    public int I$0;
    public int label;
    public Object result;
    public final DownloadTaskRunner this$0;

    public WaitContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.this$0 = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchCookieFromServer(0, this);
    }
}
