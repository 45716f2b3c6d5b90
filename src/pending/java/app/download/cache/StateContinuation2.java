package app.download.cache;

import og.c_2;

public final class StateContinuation2 extends c_2 {
    public int label;
    public Object result;
    public final DownloadTask this$0;

    public StateContinuation2(DownloadTask downloadTask, c_2 completion) {
        super(completion);
        this.this$0 = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Keeps the resume value in result, sets label's sign bit, then calls DownloadTask.prepare
        // with this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.prepare(this);
    }
}
