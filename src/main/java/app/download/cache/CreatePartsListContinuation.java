/*
 * Carries createPartsList across suspensions for a DownloadTask, feeding each resumed value back
 * through a new call to createPartsList with this object.
 */
package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CreatePartsListContinuation extends ContinuationImpl {
    public final DownloadTask owner;
    /**
     * A second DownloadTask slot beside owner; this class never reads or writes it, so only
     * outside code gives it a value.
     */
    public DownloadTask handler;
    public Object result;
    public int state;

    public CreatePartsListContinuation(DownloadTask downloadTask, Continuation completion) {
        super(completion);
        this.owner = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.createPartsList(this);
    }
}
