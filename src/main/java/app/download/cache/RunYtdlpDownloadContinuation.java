/*
 * Continuation for DownloadTaskRunner.runYtdlpDownload that also keeps a Mutex across suspensions;
 * resuming stores the value, flags state and re-enters runYtdlpDownload with itself.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunYtdlpDownloadContinuation extends ContinuationImpl {
    public final DownloadTaskRunner owner;
    /**
     * This class never locks, unlocks or sets this Mutex; only code outside it fills the slot.
     */
    public Mutex mutex;
    public Object result;
    public int state;

    public RunYtdlpDownloadContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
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
