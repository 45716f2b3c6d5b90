package app.download.cache;

import og.c_2;

public final class ReadContinuation extends c_2 {
    public int label;
    public Object result;
    public final DownloadTaskRunner this$0;

    public ReadContinuation(DownloadTaskRunner downloadTaskRunner, c_2 completion) {
        super(completion);
        this.this$0 = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // This has the same shape as the DownloadTask one, but it re-enters
        // DownloadTaskRunner.prepare after setting label's sign bit.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.prepare(this);
    }
}
