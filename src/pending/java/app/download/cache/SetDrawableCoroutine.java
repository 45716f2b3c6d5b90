package app.download.cache;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import hg.UnitValue;

/**
 * Both variants set the drawable on the secondary image view. The body returns null when that view
 * is absent, otherwise Unit.
 */
public final class SetDrawableCoroutine extends og.SuspendLambda implements xg.Function2 {
    public final int variant;
    public final DownloadItemBinder owner;

    public final Drawable drawable;

    public SetDrawableCoroutine(DownloadItemBinder downloadItemViewHolder, Drawable drawable, mg.Continuation2 continuation, int i) {
        this.variant = i;
        this.owner = downloadItemViewHolder;
        this.drawable = drawable;
        super(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = variant;
        UnitValue result = null;
        UnitValue unitValue = UnitValue.INSTANCE;
        Drawable drawable = this.drawable;
        DownloadItemBinder downloadItemViewHolder = owner;
        switch (i) {
            case 1:
                // A failed resume result is rethrown before the view is touched.
                hg.ResultKt.throwOnFailure(obj);
                ImageView imgMediaPlayIndicator = downloadItemViewHolder.getSecondaryImageView();
                if (imgMediaPlayIndicator != null) {
                    imgMediaPlayIndicator.setImageDrawable(drawable);
                    result = unitValue;
                }
                return result;
            default:
                hg.ResultKt.throwOnFailure(obj);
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
        bk.CoroutineScope coroutineScope = (bk.CoroutineScope) scopeArg;
        mg.Continuation2 continuation = (mg.Continuation2) continuationArg;
        switch (i) {
            case 1:
                return ((SetDrawableCoroutine) create(coroutineScope, continuation)).invokeSuspend(UnitValue.INSTANCE);
            default:
                return ((SetDrawableCoroutine) create(coroutineScope, continuation)).invokeSuspend(UnitValue.INSTANCE);
        }
    }

    @Override
    public final mg.Continuation2 create(Object obj, mg.Continuation2 continuation) {
        // Any variant other than 1 is recreated as 0.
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
