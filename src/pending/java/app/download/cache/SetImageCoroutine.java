package app.download.cache;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import hg.UnitValue;

/**
 * Variant 1 expects image to be a Uri and tags the view TRUE. Variant 0 expects a Drawable and
 * tags it FALSE. A mismatched type throws ClassCastException.
 */
public final class SetImageCoroutine extends og.SuspendLambda implements xg.Function2 {
    public final int variant;
    public final DownloadItemBinder owner;

    public final Object image;
    public final boolean fromCache;

    public SetImageCoroutine(DownloadItemBinder downloadItemViewHolder, Object obj, boolean z, mg.Continuation2 continuation, int i) {
        this.variant = i;
        this.owner = downloadItemViewHolder;
        this.image = obj;
        this.fromCache = z;
        super(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = variant;
        UnitValue unitValue = UnitValue.INSTANCE;
        boolean z = fromCache;
        Object imageValue = image;
        DownloadItemBinder downloadItemViewHolder = owner;
        switch (i) {
            case 1:
                hg.ResultKt.throwOnFailure(obj);
                ImageView imgSiteFavicon = downloadItemViewHolder.getThumbnailView();
                if (imgSiteFavicon != null) {
                    imgSiteFavicon.setImageURI((Uri) imageValue);
                }
                // The view is read again for tagging. When it is null, neither the image nor the
                // tag is set.
                View tagView = downloadItemViewHolder.getThumbnailView();
                if (tagView != null) {
                    tagView.setTag(Boolean.TRUE);
                    break;
                }
                break;
            default:
                hg.ResultKt.throwOnFailure(obj);
                ImageView thumbnailView = downloadItemViewHolder.getThumbnailView();
                if (thumbnailView != null) {
                    thumbnailView.setImageDrawable((Drawable) imageValue);
                }
                View tagView2 = downloadItemViewHolder.getThumbnailView();
                if (tagView2 != null) {
                    tagView2.setTag(Boolean.FALSE);
                    break;
                }
                break;
        }
        // Written in both variants even when no thumbnail view exists.
        downloadItemViewHolder.thumbnailLoaded = z;
        return unitValue;
    }

    @Override
    public final mg.Continuation2 create(Object obj, mg.Continuation2 continuation) {
        // Any variant other than 1 is recreated as 0, with image and fromCache copied unchanged.
        switch (variant) {
            case 1:
                Object uriImage = this.image;
                boolean z = this.fromCache;
                return new SetImageCoroutine(owner, uriImage, z, continuation, 1);
            default:
                Object drawableImage = this.image;
                boolean fromCache = this.fromCache;
                return new SetImageCoroutine(owner, drawableImage, fromCache, continuation, 0);
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        int i = variant;
        bk.CoroutineScope coroutineScope = (bk.CoroutineScope) scopeArg;
        mg.Continuation2 continuation = (mg.Continuation2) continuationArg;
        switch (i) {
            case 1:
                SetImageCoroutine coroutineSetThumbnail = (SetImageCoroutine) create(coroutineScope, continuation);
                UnitValue unitValue = UnitValue.INSTANCE;
                coroutineSetThumbnail.invokeSuspend(unitValue);
                return unitValue;
            default:
                SetImageCoroutine coroutineSetThumbnail2 = (SetImageCoroutine) create(coroutineScope, continuation);
                UnitValue unitValue2 = UnitValue.INSTANCE;
                coroutineSetThumbnail2.invokeSuspend(unitValue2);
                return unitValue2;
        }
    }
}
