package app.download.cache;

import og.c_2;

public final class StartDownloadContinuation extends c_2 {
    public int label;
    public Object result;
    public final DownloadTaskRunner this$0;

    public StartDownloadContinuation(DownloadTaskRunner downloadTaskRunner, c_2 completion) {
        super(completion);
        this.this$0 = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Re-enters DownloadTaskRunner.startDownload with a null string and 0 as the int argument
        // after setting label's sign bit.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.startDownload(null, 0, this);
    }
}
