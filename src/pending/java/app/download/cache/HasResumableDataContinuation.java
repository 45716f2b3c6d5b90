package app.download.cache;

import continuation.BaseContinuation;

/**
 * Resume point for hasResumableData.
 */
public final class HasResumableDataContinuation extends BaseContinuation {
    /**
     * index persists between entries into hasResumableData; invokeSuspend never changes it.
     */
    public int index;
    public final DownloadTask owner;
    public Object result;
    public int state;

    public HasResumableDataContinuation(DownloadTask downloadTask, BaseContinuation completion) {
        super(completion);
        this.owner = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.hasResumableData(this);
    }
}
