package app.download.cache;

import og.c_2;

public final class SaveContinuation extends c_2 {
    /**
     * L$0 holds a DownloadPartWorker. Re-entry goes through the static autoResumePart with a null
     * second argument.
     */
    public DownloadPartWorker L$0;
    public int label;
    public Object result;
    public final DownloadTask this$0;

    public SaveContinuation(DownloadTask downloadTask, c_2 completion) {
        super(completion);
        this.this$0 = downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return DownloadTask.autoResumePart(this.this$0, null, this);
    }
}
