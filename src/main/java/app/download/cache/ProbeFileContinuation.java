/*
 * Lets a suspended DownloadTaskRunner.stopDownload continue: invokeSuspend records the resumed
 * value, sets the top bit of state, then calls back into the runner.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume point for stopDownload. Only result and state are kept between entries.
 */
public final class ProbeFileContinuation extends ContinuationImpl {
    public final DownloadTaskRunner owner;
    public Object result;
    public int state;

    public ProbeFileContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.owner = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Re-entry always passes null and false as the first two arguments, whatever the first
        // call used, and returns that call's result to the base class.
        return this.owner.stopDownload(null, false, this);
    }
}
