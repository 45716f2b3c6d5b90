/*
 * Coroutine body that refreshes a download item's status through DownloadItemBinder.updateStatus
 * with the stored url and index. invoke builds a fresh copy through create and runs it at once
 * with Unit, returning Unit. Variant 0 also sets the binder's thumbnailLoading flag after the
 * update; any other variant only updates.
 */
package app.download.cache;

import hg.UnitValue;

public final class UpdateStatusCoroutine extends og.SuspendLambda implements xg.Function2 {
    public final int variant;
    public final DownloadItemBinder owner;

    public final String url;
    public final int index;

    public UpdateStatusCoroutine(DownloadItemBinder downloadItemViewHolder, String str, int i, mg.Continuation2 continuation, int variant) {
        this.variant = variant;
        this.owner = downloadItemViewHolder;
        this.url = str;
        this.index = i;
        super(2, continuation);
    }

    @Override
    public final mg.Continuation2 create(Object obj, mg.Continuation2 continuation) {
        // Variant 0 copies as 0 and every other value copies as 1, which behaves like any non-zero
        // variant.
        switch (variant) {
            case 0:
                int i = this.index;
                return new UpdateStatusCoroutine(owner, url, i, continuation, 0);
            default:
                int index = this.index;
                return new UpdateStatusCoroutine(owner, url, index, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        int i = variant;
        bk.CoroutineScope coroutineScope = (bk.CoroutineScope) scopeArg;
        mg.Continuation2 continuation = (mg.Continuation2) continuationArg;
        switch (i) {
            case 1:
                UpdateStatusCoroutine coroutineUpdateStatus = (UpdateStatusCoroutine) create(coroutineScope, continuation);
                UnitValue unitValue = UnitValue.INSTANCE;
                coroutineUpdateStatus.invokeSuspend(unitValue);
                // The value of invokeSuspend is discarded; Unit is returned whatever it yields.
                return unitValue;
            default:
                UpdateStatusCoroutine coroutineUpdateStatus2 = (UpdateStatusCoroutine) create(coroutineScope, continuation);
                UnitValue unitValue2 = UnitValue.INSTANCE;
                coroutineUpdateStatus2.invokeSuspend(unitValue2);
                return unitValue2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = variant;
        UnitValue unitValue = UnitValue.INSTANCE;
        int index = this.index;
        String str = this.url;
        DownloadItemBinder downloadItemViewHolder = this.owner;
        switch (i) {
            case 1:
                // Rethrows if the value passed in is a failed Result; invoke passes
                // UnitValue.INSTANCE in both branches.
                hg.ResultKt.throwOnFailure(obj);
                DownloadItemBinder.updateStatus(downloadItemViewHolder, str, index);
                return unitValue;
            default:
                hg.ResultKt.throwOnFailure(obj);
                DownloadItemBinder.updateStatus(downloadItemViewHolder, str, index);
                // Set only on this path; variant 1 leaves thumbnailLoading untouched.
                downloadItemViewHolder.thumbnailLoading = true;
                return unitValue;
        }
    }
}
