package app.ui.adapters;

import app.core.engines.downloader.DownloadDataModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BindContinuation extends ContinuationImpl {
    public int labelState;
    public final ThumbnailViewHolder holder;
    public DownloadDataModel item;
    public int stateIndex;
    public Object result;

    public BindContinuation(ThumbnailViewHolder holder, Continuation completion) {
        super(completion);
        this.holder = holder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on labelState flags a resume. loadSiteThumbnail is re-entered with this frame and
        // its saved state, not a fresh item argument.
        this.labelState |= Integer.MIN_VALUE;
        return ThumbnailViewHolder.Companion.loadSiteThumbnail(this.holder, (DownloadDataModel) null, this);
    }
}
