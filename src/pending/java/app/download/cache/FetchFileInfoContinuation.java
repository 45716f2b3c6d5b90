package app.download.cache;

import continuation.BaseContinuation;

/**
 * Resume point for fetchFileInfo.
 */
public final class FetchFileInfoContinuation extends BaseContinuation {
    public final DownloadTask owner;
    public Object result;
    public int state;

    public FetchFileInfoContinuation(DownloadTask downloadTask, BaseContinuation completion) {
        super(completion);
        this.owner = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit changes: state 1 becomes 0x80000001, and the low bits are preserved.
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchFileInfo(this);
    }
}
