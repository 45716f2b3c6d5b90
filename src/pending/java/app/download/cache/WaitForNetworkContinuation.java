package app.download.cache;

import continuation.BaseContinuation;

/**
 * Resume point for waitForNetworkAndStart.
 */
public final class WaitForNetworkContinuation extends BaseContinuation {
    public final DownloadTaskRunner owner;
    public Object result;
    public int state;

    public WaitForNetworkContinuation(DownloadTaskRunner downloadTaskRunner, BaseContinuation completion) {
        super(completion);
        this.owner = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Calls the static waitForNetworkAndStart and passes the owner explicitly, together with
        // this continuation.
        return DownloadTaskRunner.waitForNetworkAndStart(this.owner, this);
    }
}
