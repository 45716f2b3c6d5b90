package app.download.cache;

public final class FetchContinuation extends og.BaseContinuation {
    public final DownloadTask owner;

    public int label;
    public Object result;

    public FetchContinuation(DownloadTask downloadInfo, og.BaseContinuation continuation) {
        this.owner = downloadInfo;
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit marks a resume, so fetchHeadersWithRedirects continues from its
        // saved label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchHeadersWithRedirects(this);
    }
}
