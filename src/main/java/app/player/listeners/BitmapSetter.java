/*
 * Coroutine body that puts a bitmap into an ImageView, in one of two ways chosen by kind. Kind 0
 * sets the bitmap on the view directly; any other kind hands it to Glide, which loads it into the
 * view. invoke builds a fresh copy bound to the given continuation and runs its body at once with
 * Unit. The body never suspends, so every call returns Unit after the view has been updated.
 */
package app.player.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class BitmapSetter extends SuspendLambda implements Function1<Object, Object> {
    /**
     * 0 sets the bitmap directly; any other value routes it through Glide.
     */
    public final int kind;
    public final ImageView imageView;
    public final Bitmap bitmap;

    public BitmapSetter(ImageView imageView, Bitmap bitmap, Continuation continuation, int i) {
        super(1, continuation);
        this.kind = i;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Continuation continuation) {
        int i = this.kind;
        Bitmap bitmap = this.bitmap;
        ImageView imageView = this.imageView;
        // Copies keep the target and bitmap; any nonzero kind becomes 1, which behaves the same.
        switch (i) {
            case 0:
                return new BitmapSetter(imageView, bitmap, continuation, 0);
            default:
                return new BitmapSetter(imageView, bitmap, continuation, 1);
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        Continuation continuation = (Continuation) obj;
        switch (i) {
            case 0:
                // A new instance is needed because each run is tied to its own continuation.
                BitmapSetter bitmapSetter = (BitmapSetter) create(continuation);
                Unit unit = Unit.INSTANCE;
                bitmapSetter.invokeSuspend(unit);
                return unit;
            default:
                BitmapSetter glideBitmapSetter = (BitmapSetter) create(continuation);
                Unit result = Unit.INSTANCE;
                glideBitmapSetter.invokeSuspend(result);
                return result;
        }
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Bitmap bitmap = this.bitmap;
        ImageView imageView = this.imageView;
        switch (i) {
            case 0:
                // Rethrows the error if the value passed in is a failed Result.
                ResultKt.throwOnFailure(obj);
                imageView.setImageBitmap(bitmap);
                return unit;
            default:
                ResultKt.throwOnFailure(obj);
                Context context = imageView.getContext();
                // Glide is bound to the view's context and decodes the bitmap into the view
                // itself.
                Glide.with(context).load(bitmap).into(imageView);
                return unit;
        }
    }
}
