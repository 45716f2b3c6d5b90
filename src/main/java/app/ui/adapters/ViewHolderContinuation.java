/*
 * Holds the state of a suspended ThumbnailViewHolder.Companion.bindThumbnail call: its fields keep
 * values across suspension. On resume, invokeSuspend stores the result, sets the top bit of
 * labelState and calls bindThumbnail again with this object, passing a null item because the call
 * continues from the saved fields.
 */
package app.ui.adapters;

import android.graphics.drawable.Drawable;

import app.core.engines.downloader.DownloadDataModel;

import java.io.File;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ViewHolderContinuation extends ContinuationImpl {
    public Drawable placeholder;
    public Object result;
    public File file;
    public DownloadDataModel item;
    public int size;
    public int pageIndex;
    public int labelState;
    public final ThumbnailViewHolder holder;

    public ViewHolderContinuation(ThumbnailViewHolder holder, Continuation completion) {
        super(completion);
        this.holder = holder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Integer.MIN_VALUE sets only the top bit, marking the next bindThumbnail call as a
        // resumption while keeping the lower bits.
        this.labelState |= Integer.MIN_VALUE;
        return ThumbnailViewHolder.Companion.bindThumbnail(this.holder, (DownloadDataModel) null, this);
    }
}
