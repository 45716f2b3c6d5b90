/*
 * Suspend lambda that sets up a download item's thumbnail through DownloadItemBinder.setThumbnail
 * with the stored model. Variant 0 then tags the thumbnail view TRUE, while variant 1 stops after
 * setThumbnail. invoke builds a fresh copy with create and runs its body at once with Unit,
 * returning Unit whatever the body yields.
 */
package app.download.cache;

import android.view.View;

import app.core.engines.downloader.DownloadDataModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SetupDownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    public final DownloadItemBinder owner;

    public final DownloadDataModel downloadDataModel;

    /**
     * Argument order differs from the field order: variant first, binder last.
     */
    public SetupDownloadCoroutine(int i, DownloadDataModel downloadDataModel, Continuation continuation,
                                  DownloadItemBinder downloadItemViewHolder) {
        super(2, continuation);
        this.variant = i;
        this.owner = downloadItemViewHolder;
        this.downloadDataModel = downloadDataModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Variant 1 copies as 1; every other value copies as 0, which takes the tagging path.
        switch (variant) {
            case 1:
                return new SetupDownloadCoroutine(1, downloadDataModel, continuation, owner);
            default:
                return new SetupDownloadCoroutine(0, downloadDataModel, continuation, owner);
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        int i = variant;
        CoroutineScope coroutineScope = (CoroutineScope) scopeArg;
        Continuation continuation = (Continuation) continuationArg;
        switch (i) {
            case 1:
                SetupDownloadCoroutine coroutineSetupDownload = (SetupDownloadCoroutine) create(coroutineScope, continuation);
                Unit unitValue = Unit.INSTANCE;
                // The value invokeSuspend returns is ignored.
                coroutineSetupDownload.invokeSuspend(unitValue);
                return unitValue;
            default:
                SetupDownloadCoroutine coroutineSetupDownload2 = (SetupDownloadCoroutine) create(coroutineScope, continuation);
                Unit unitValue2 = Unit.INSTANCE;
                coroutineSetupDownload2.invokeSuspend(unitValue2);
                return unitValue2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = variant;
        Unit unitValue = Unit.INSTANCE;
        DownloadDataModel downloadDataModel = this.downloadDataModel;
        DownloadItemBinder downloadItemViewHolder = this.owner;
        switch (i) {
            case 1:
                // Rethrows if resumed with a failed Result, before setThumbnail runs.
                ResultKt.throwOnFailure(obj);
                DownloadItemBinder.setThumbnail(downloadItemViewHolder, downloadDataModel);
                return unitValue;
            default:
                ResultKt.throwOnFailure(obj);
                DownloadItemBinder.setThumbnail(downloadItemViewHolder, downloadDataModel);
                // Looked up after setThumbnail returns, so the tag is set once that call has
                // finished; without a view no tag is set and no error follows.
                View view = downloadItemViewHolder.getThumbnailView();
                if (view != null) {
                    view.setTag(Boolean.TRUE);
                    break;
                }
                break;
        }
        return unitValue;
    }
}
