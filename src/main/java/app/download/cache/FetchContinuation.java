package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public final DownloadTask owner;

    public int label;
    public Object result;

    public FetchContinuation(DownloadTask downloadInfo, Continuation continuation) {
        super(continuation);
        this.owner = downloadInfo;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit marks a resume, so resolveRedirectedFileUrlIfNeeded continues from
        // its saved label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.resolveRedirectedFileUrlIfNeeded(this);
    }
}
