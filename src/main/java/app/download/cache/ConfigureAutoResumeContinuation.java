/*
 * Holds suspension state for a DownloadTask: resumeWith on the ContinuationImpl base calls
 * invokeSuspend, which saves the value and loops back into configureAutoResumeHandler with this
 * same object.
 */
package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume point for configureAutoResumeHandler, keeping result and state between entries.
 */
public final class ConfigureAutoResumeContinuation extends ContinuationImpl {
    public final DownloadTask owner;
    public Object result;
    public int state;

    public ConfigureAutoResumeContinuation(DownloadTask downloadTask, Continuation completion) {
        super(completion);
        this.owner = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // The owner's return value goes back to the base class, where the suspension marker ends
        // this resume and any other value completes the completion continuation.
        return this.owner.configureAutoResumeHandler(this);
    }
}
