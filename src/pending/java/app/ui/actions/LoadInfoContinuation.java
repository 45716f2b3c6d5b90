package app.ui.actions;

public final class LoadInfoContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final DownloadSession owner;

    public LoadInfoContinuation(DownloadSession downloadSession, og.c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = downloadSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label, keeps the lower bits, and hands control back to loadInfo with
        // this continuation.
        this.label |= Integer.MIN_VALUE;
        return DownloadSession.loadInfo(this.owner, this);
    }

}
