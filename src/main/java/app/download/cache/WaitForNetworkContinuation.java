/*
 * Continuation that lets DownloadTaskRunner.checkNetworkAndResume carry on after a suspension,
 * keeping the resumed value in result and the flagged position in state.
 */
package app.download.cache;

import download.DownloadTaskRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume point for checkNetworkAndResume.
 */
public final class WaitForNetworkContinuation extends ContinuationImpl {
    public final DownloadTaskRunner owner;
    public Object result;
    public int state;

    public WaitForNetworkContinuation(DownloadTaskRunner downloadTaskRunner, Continuation completion) {
        super(completion);
        this.owner = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets bit 31 while the low bits stay intact, so state 1 becomes Integer.MIN_VALUE + 1,
        // and a repeated OR changes nothing.
        this.state |= Integer.MIN_VALUE;
        // Re-enters the owner's checkNetworkAndResume with this continuation.
        return this.owner.checkNetworkAndResume(this);
    }
}
