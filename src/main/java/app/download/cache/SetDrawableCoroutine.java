/*
 * Suspend lambda that puts a stored Drawable into the binder's secondary image view. invoke copies
 * the lambda through create, keeping owner, drawable and variant, then runs the copy's body with
 * Unit and returns that body's result directly. The two variants do the same work.
 */
package app.download.cache;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SetDrawableCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    public final DownloadItemBinder owner;

    public final Drawable drawable;

    public SetDrawableCoroutine(DownloadItemBinder downloadItemViewHolder, Drawable drawable, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.owner = downloadItemViewHolder;
        this.drawable = drawable;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = variant;
        // Stays null when the view is missing, so the body yields null instead of Unit if
        // getSecondaryImageView returns null.
        Unit result = null;
        Unit unitValue = Unit.INSTANCE;
        Drawable drawable = this.drawable;
        DownloadItemBinder downloadItemViewHolder = owner;
        switch (i) {
            case 1:
                // Rethrows if resumed with a failed Result.
                ResultKt.throwOnFailure(obj);
                ImageView imgMediaPlayIndicator = downloadItemViewHolder.getSecondaryImageView();
                if (imgMediaPlayIndicator != null) {
                    // A null drawable is passed through as is; ImageView clears its image in that
                    // case.
                    imgMediaPlayIndicator.setImageDrawable(drawable);
                    result = unitValue;
                }
                return result;
            default:
                ResultKt.throwOnFailure(obj);
                ImageView imageView = downloadItemViewHolder.getSecondaryImageView();
                if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                    result = unitValue;
                }
                return result;
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        int i = variant;
        CoroutineScope coroutineScope = (CoroutineScope) scopeArg;
        Continuation continuation = (Continuation) continuationArg;
        switch (i) {
            case 1:
                // This returns the body's value, so the caller gets null when no secondary image
                // view was found.
                return ((SetDrawableCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SetDrawableCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Variant 1 is kept; every other value becomes 0.
        switch (variant) {
            case 1:
                Drawable drawable = this.drawable;
                return new SetDrawableCoroutine(owner, drawable, continuation, 1);
            default:
                Drawable drawable2 = this.drawable;
                return new SetDrawableCoroutine(owner, drawable2, continuation, 0);
        }
    }
}
