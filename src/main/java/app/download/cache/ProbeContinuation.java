package app.download.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProbeContinuation extends ContinuationImpl {
    public Object L$1;
    public int label;
    public Object result;
    public final DownloadManager this$0;

    public ProbeContinuation(DownloadManager downloadManager, Continuation completion) {
        super(completion);
        this.this$0 = downloadManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resume value, sets label's sign bit and re-enters the companion's
        // initializeDownload with null for both middle arguments.
        this.label |= Integer.MIN_VALUE;
        return DownloadManager.Companion.initializeDownload(this.this$0, null, null, this);
    }
}
