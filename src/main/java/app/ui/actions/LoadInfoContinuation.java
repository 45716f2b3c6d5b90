/*
 * Resumes DownloadTask2.loadInfo. On resumption it stores the result, sets the top bit of label
 * and calls loadInfo again, passing itself.
 */
package app.ui.actions;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadInfoContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DownloadTask2 owner;

    public LoadInfoContinuation(DownloadTask2 downloadSession, Continuation continuationImpl) {
        super(continuationImpl);
        this.owner = downloadSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return DownloadTask2.loadInfo(this.owner, this);
    }

}
