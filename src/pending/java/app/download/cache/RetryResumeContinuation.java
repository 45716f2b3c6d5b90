package app.download.cache;

import continuation.BaseContinuation;

/**
 * Resume point for retryResume.
 */
public final class RetryResumeContinuation extends BaseContinuation {
    public final DownloadTaskRunner owner;
    public Object result;
    public int state;

    public RetryResumeContinuation(DownloadTaskRunner downloadTaskRunner, BaseContinuation completion) {
        super(completion);
        this.owner = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is added: state 3 becomes 0x80000003, and the low bits stay unchanged.
        this.state |= Integer.MIN_VALUE;
        return this.owner.retryResume(this);
    }
}
