package app.download.cache;

import og.c_2;

public final class ProbeContinuation extends c_2 {
    public Object L$1;
    public int label;
    public Object result;
    public final DownloadManager this$0;

    public ProbeContinuation(DownloadManager downloadManager, c_2 completion) {
        super(completion);
        this.this$0 = downloadManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resume value, sets label's sign bit and re-enters the static
        // initializeDownload with null for both middle arguments.
        this.label |= Integer.MIN_VALUE;
        return DownloadManager.initializeDownload(this.this$0, null, null, this);
    }
}
