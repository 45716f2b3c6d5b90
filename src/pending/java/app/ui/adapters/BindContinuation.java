/*
 * Holds the state of a suspended ThumbnailViewHolder.bindDetails call. On resume it stores the
 * result, sets the top bit of labelState and calls bindDetails again with this object and a null
 * item, so the call continues from the saved fields.
 */
package app.ui.adapters;

import app.core.engines.downloader.DownloadDataModel;

import lambdas.BaseContinuation;

public final class BindContinuation extends BaseContinuation {
    public int labelState;
    public final ThumbnailViewHolder holder;
    public DownloadDataModel item;
    public int stateIndex;
    public Object result;

    public BindContinuation(ThumbnailViewHolder holder, BaseContinuation completion) {
        super(completion);
        this.holder = holder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        return ThumbnailViewHolder.bindDetails(this.holder, (DownloadDataModel) null, this);
    }
}
