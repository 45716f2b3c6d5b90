package app.download.cache;

import continuation.BaseContinuation;

/**
 * Resume point for createPartsList.
 */
public final class CreatePartsListContinuation extends BaseContinuation {
    public final DownloadTask owner;
    /**
     * handler persists between entries but is not set here; only owner is fixed at construction.
     */
    public DownloadTask handler;
    public Object result;
    public int state;

    public CreatePartsListContinuation(DownloadTask downloadTask, BaseContinuation completion) {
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
