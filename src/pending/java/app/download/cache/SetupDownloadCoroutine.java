package app.download.cache;

import android.view.View;

import app.core.engines.downloader.DownloadDataModel;

import hg.UnitValue;

/**
 * Both variants set the thumbnail. Variant 0 also tags the thumbnail view with TRUE afterwards.
 */
public final class SetupDownloadCoroutine extends og.SuspendLambda implements xg.Function2 {
    public final int variant;
    public final DownloadItemBinder owner;

    public final DownloadDataModel downloadDataModel;

    public SetupDownloadCoroutine(int i, DownloadDataModel downloadDataModel, mg.Continuation2 continuation,
                                  DownloadItemBinder downloadItemViewHolder) {
        this.variant = i;
        this.owner = downloadItemViewHolder;
        this.downloadDataModel = downloadDataModel;
        super(2, continuation);
    }

    @Override
    public final mg.Continuation2 create(Object obj, mg.Continuation2 continuation) {
        // Any variant other than 1 is recreated as 0.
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
        bk.CoroutineScope coroutineScope = (bk.CoroutineScope) scopeArg;
        mg.Continuation2 continuation = (mg.Continuation2) continuationArg;
        switch (i) {
            case 1:
                SetupDownloadCoroutine coroutineSetupDownload = (SetupDownloadCoroutine) create(coroutineScope, continuation);
                UnitValue unitValue = UnitValue.INSTANCE;
                coroutineSetupDownload.invokeSuspend(unitValue);
                return unitValue;
            default:
                SetupDownloadCoroutine coroutineSetupDownload2 = (SetupDownloadCoroutine) create(coroutineScope, continuation);
                UnitValue unitValue2 = UnitValue.INSTANCE;
                coroutineSetupDownload2.invokeSuspend(unitValue2);
                return unitValue2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = variant;
        UnitValue unitValue = UnitValue.INSTANCE;
        DownloadDataModel downloadDataModel = this.downloadDataModel;
        DownloadItemBinder downloadItemViewHolder = this.owner;
        switch (i) {
            case 1:
                // Rethrows when resumed with a failed result, so setThumbnail is never reached in
                // that case.
                hg.ResultKt.throwOnFailure(obj);
                DownloadItemBinder.setThumbnail(downloadItemViewHolder, downloadDataModel);
                return unitValue;
            default:
                hg.ResultKt.throwOnFailure(obj);
                DownloadItemBinder.setThumbnail(downloadItemViewHolder, downloadDataModel);
                // The view is read again after setThumbnail. A null view skips the tag.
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
