/*
 * Suspend lambda that shows a download's thumbnail in the binder's thumbnail view and records
 * where it came from. Variant 1 treats the image as a Uri and tags the view TRUE; any other
 * variant treats it as a Drawable and tags it FALSE. Both then copy fromCache into the binder's
 * thumbnailLoaded. invoke runs a fresh copy made by create with Unit and returns Unit.
 */
package app.download.cache;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SetImageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    public final DownloadItemBinder owner;

    public final Object image;
    public final boolean fromCache;

    public SetImageCoroutine(DownloadItemBinder downloadItemViewHolder, Object obj, boolean z, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.owner = downloadItemViewHolder;
        // Must be a Uri for variant 1 and a Drawable otherwise; a mismatch fails the cast with
        // ClassCastException whenever a thumbnail view exists.
        this.image = obj;
        this.fromCache = z;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = variant;
        Unit unitValue = Unit.INSTANCE;
        boolean z = fromCache;
        Object imageValue = image;
        DownloadItemBinder downloadItemViewHolder = owner;
        switch (i) {
            case 1:
                ResultKt.throwOnFailure(obj);
                ImageView imgSiteFavicon = downloadItemViewHolder.getThumbnailView();
                if (imgSiteFavicon != null) {
                    imgSiteFavicon.setImageURI((Uri) imageValue);
                }
                // The view is fetched again rather than reused; the tag is set only if it is
                // present, and TRUE marks an image set from a Uri.
                View tagView = downloadItemViewHolder.getThumbnailView();
                if (tagView != null) {
                    tagView.setTag(Boolean.TRUE);
                    break;
                }
                break;
            default:
                ResultKt.throwOnFailure(obj);
                ImageView thumbnailView = downloadItemViewHolder.getThumbnailView();
                if (thumbnailView != null) {
                    thumbnailView.setImageDrawable((Drawable) imageValue);
                }
                View tagView2 = downloadItemViewHolder.getThumbnailView();
                if (tagView2 != null) {
                    // FALSE marks the Drawable path, apart from the Uri path's TRUE.
                    tagView2.setTag(Boolean.FALSE);
                    break;
                }
                break;
        }
        // Runs on both paths, even when no thumbnail view exists, so the flag can change while the
        // view stays untouched.
        downloadItemViewHolder.thumbnailLoaded = z;
        return unitValue;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Variant 1 stays 1; every other value copies as 0.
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
        CoroutineScope coroutineScope = (CoroutineScope) scopeArg;
        Continuation continuation = (Continuation) continuationArg;
        switch (i) {
            case 1:
                SetImageCoroutine coroutineSetThumbnail = (SetImageCoroutine) create(coroutineScope, continuation);
                Unit unitValue = Unit.INSTANCE;
                coroutineSetThumbnail.invokeSuspend(unitValue);
                // The body's value is not returned; invoke yields Unit on both paths.
                return unitValue;
            default:
                SetImageCoroutine coroutineSetThumbnail2 = (SetImageCoroutine) create(coroutineScope, continuation);
                Unit unitValue2 = Unit.INSTANCE;
                coroutineSetThumbnail2.invokeSuspend(unitValue2);
                return unitValue2;
        }
    }
}
