/*
 * One suspend-lambda class serves six behaviours, chosen by variant, and each puts drawable into
 * imageView. Variants 0 and 1 call setImageDrawable directly. Variants 2 to 5 load the drawable
 * through Glide into the same view. The coroutine machinery calls create to get a fresh instance
 * with the same view, drawable and variant, and invoke chains create and invokeSuspend so the body
 * runs once with Unit as its input.
 */
package app.download.coroutines;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DrawableSetContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Picks the behaviour in create, invoke and invokeSuspend. Any value outside 0 to 4 falls
     * through to the default case and acts as 5.
     */
    public final int variant;
    public final ImageView imageView;
    public final Drawable drawable;

    public DrawableSetContinuation(ImageView imageview, Drawable drawable, Continuation completion, int i) {
        super(2, completion);
        this.variant = i;
        this.imageView = imageview;
        this.drawable = drawable;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        switch (this.variant) {
            case 0: {
                ImageView imageview = this.imageView;
                Drawable drawable = this.drawable;
                return new DrawableSetContinuation(imageview, drawable, completion, 0);
            }
            case 1: {
                ImageView imageview = this.imageView;
                Drawable drawable = this.drawable;
                return new DrawableSetContinuation(imageview, drawable, completion, 1);
            }
            case 2: {
                ImageView imageview = this.imageView;
                Drawable drawable = this.drawable;
                return new DrawableSetContinuation(imageview, drawable, completion, 2);
            }
            case 3: {
                ImageView imageview = this.imageView;
                Drawable drawable = this.drawable;
                return new DrawableSetContinuation(imageview, drawable, completion, 3);
            }
            case 4: {
                ImageView imageview = this.imageView;
                Drawable drawable = this.drawable;
                return new DrawableSetContinuation(imageview, drawable, completion, 4);
            }
            default: {
                ImageView imageview = this.imageView;
                Drawable drawable = this.drawable;
                return new DrawableSetContinuation(imageview, drawable, completion, 5);
            }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation completion = (Continuation) obj2;
        switch (i) {
            case 0: {
                DrawableSetContinuation continuation = (DrawableSetContinuation) create(coroutineScope, completion);
                Unit unit = Unit.INSTANCE;
                continuation.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                DrawableSetContinuation continuation = (DrawableSetContinuation) create(coroutineScope, completion);
                Unit unit = Unit.INSTANCE;
                continuation.invokeSuspend(unit);
                return unit;
            }
            case 2:
                return ((DrawableSetContinuation) create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((DrawableSetContinuation) create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((DrawableSetContinuation) create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
            default: {
                DrawableSetContinuation continuation = (DrawableSetContinuation) create(coroutineScope, completion);
                Unit unit = Unit.INSTANCE;
                continuation.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.variant;
        Unit unit = Unit.INSTANCE;
        Drawable drawable = this.drawable;
        ImageView imageview = this.imageView;
        switch (i) {
            case 0:
                // throwOnFailure rethrows the exception if the coroutine was resumed with a
                // failure result, so the view is only touched on success.
                ResultKt.throwOnFailure(obj);
                imageview.setImageDrawable(drawable);
                return unit;
            case 1:
                ResultKt.throwOnFailure(obj);
                imageview.setImageDrawable(drawable);
                return unit;
            case 2:
                ResultKt.throwOnFailure(obj);
                // Glide.with is given the view itself, so the request is tied to that view's
                // lifecycle.
                return Glide.with(imageview).load(drawable).into(imageview);
            case 3:
                ResultKt.throwOnFailure(obj);
                return Glide.with(imageview).load(drawable).into(imageview);
            case 4:
                ResultKt.throwOnFailure(obj);
                return Glide.with(imageview).load(drawable).into(imageview);
            default:
                ResultKt.throwOnFailure(obj);
                Glide.with(imageview).load(drawable).into(imageview);
                return unit;
        }
    }
}
