/*
 * Continuation built on BaseContinuation for DownloadTask.buildPartDescriptors: invokeSuspend
 * saves obj, sets bit 31 of state and hands itself back to buildPartDescriptors, returning
 * whatever that call returns.
 */
package app.download.cache;

import continuation.BaseContinuation;

public final class BuildPartDescriptorsContinuation extends BaseContinuation {
    public final DownloadTask owner;
    public Object result;
    public int state;

    /**
     * The completion must itself be a BaseContinuation, not any kotlin Continuation.
     */
    public BuildPartDescriptorsContinuation(DownloadTask downloadTask, BaseContinuation completion) {
        super(completion);
        this.owner = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.buildPartDescriptors(this);
    }
}
