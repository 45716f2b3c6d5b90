/*
 * Re-enters recalculateFileSizeIfPossible on the owning DownloadTask each time this continuation
 * is resumed, after storing the resumed value in result.
 */
package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume point for recalculateFileSizeIfPossible.
 */
public final class FetchFileInfoContinuation extends ContinuationImpl {
    public final DownloadTask owner;
    public Object result;
    public int state;

    public FetchFileInfoContinuation(DownloadTask downloadTask, Continuation completion) {
        super(completion);
        this.owner = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Returning the owner's result lets the base class either stay suspended or complete the
        // caller's continuation.
        return this.owner.recalculateFileSizeIfPossible(this);
    }
}
