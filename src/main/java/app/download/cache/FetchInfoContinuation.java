/*
 * Holds the suspended state for DownloadManager.handleTaskState, with typed fields for a session,
 * a data model and a string. On resume it stores the value and calls handleTaskState again with a
 * null first argument and itself.
 */
package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchInfoContinuation extends ContinuationImpl {
    public DownloadSession L$1;
    public DownloadDataModel L$2;
    public String L$3;
    public int label;
    public Object result;
    public final DownloadManager this$0;

    public FetchInfoContinuation(DownloadManager downloadManager, Continuation completion) {
        super(completion);
        this.this$0 = downloadManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets only the top bit and leaves the low bits, so a label of 1 becomes
        // Integer.MIN_VALUE + 1, which is -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.handleTaskState(null, this);
    }
}
