package app.download.cache;

import app.action.ActionMutex;
import continuation.BaseContinuation;

/**
 * Resume point for runYtdlpDownload.
 */
public final class RunYtdlpDownloadContinuation extends BaseContinuation {
    public final DownloadTaskRunner owner;
    /**
     * The mutex is kept here between entries. invokeSuspend sets only result and state and never
     * touches the mutex.
     */
    public ActionMutex mutex;
    public Object result;
    public int state;

    public RunYtdlpDownloadContinuation(DownloadTaskRunner downloadTaskRunner, BaseContinuation completion) {
        super(completion);
        this.owner = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.runYtdlpDownload(this);
    }
}
