/*
 * Continuation for a DownloadTask whose invokeSuspend saves the resumed value, flags state and
 * re-enters preparePartWorkers with itself.
 */
package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume point for preparePartWorkers.
 */
public final class InitializePartsContinuation extends ContinuationImpl {
    public final DownloadTask owner;
    public Object result;
    public int state;

    public InitializePartsContinuation(DownloadTask downloadTask, Continuation completion) {
        super(completion);
        this.owner = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets bit 31; repeating the OR leaves state unchanged.
        this.state |= Integer.MIN_VALUE;
        return this.owner.preparePartWorkers(this);
    }
}
