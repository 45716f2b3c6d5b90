package app.download.cache;

import og.c_2;

public final class PrepareCookiesContinuation extends c_2 {
    public int label;
    public Object result;
    public final DownloadTaskRunner this$0;

    public PrepareCookiesContinuation(DownloadTaskRunner downloadTaskRunner, c_2 completion) {
        super(completion);
        this.this$0 = downloadTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resume value, sets label's sign bit and re-enters prepareCookies with this
        // object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.prepareCookies(this);
    }
}
