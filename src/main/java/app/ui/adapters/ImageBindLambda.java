/*
 * Suspend lambda that sets a row's favicon to a drawable resource from within a coroutine scope.
 * create makes a fresh copy that keeps the scope, invoke builds that copy and runs it at once, and
 * invokeSuspend does the work only while the scope is still active and the favicon view exists.
 * Mode 0 loads the resource through Glide with the same resource as placeholder; any other mode
 * sets it on the view directly.
 */
package app.ui.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.coroutines.Continuation;

import coroutines.CoroutineLauncher;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;

public final class ImageBindLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int mode;
    /**
     * The coroutine scope given to create; invokeSuspend reads it to check that the work has not
     * been cancelled.
     */
    public Object scope;
    public final int iconRes;
    public final ThumbnailViewHolder holder;

    public ImageBindLambda(ThumbnailViewHolder holder, int iconRes, Continuation completion, int mode) {
        // Arity two matches the scope and continuation taken by invoke.
        super(2, completion);
        this.mode = mode;
        this.holder = holder;
        this.iconRes = iconRes;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (mode) {
            case 0: {
                int iconRes = this.iconRes;
                ImageBindLambda lambda = new ImageBindLambda(this.holder, iconRes, completion, 0);
                lambda.scope = value;
                return lambda;
            }
            default: {
                int iconRes = this.iconRes;
                ImageBindLambda lambda = new ImageBindLambda(this.holder, iconRes, completion, 1);
                lambda.scope = value;
                return lambda;
            }
        }
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        switch (mode) {
            case 0:
                return ((ImageBindLambda) this.create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ImageBindLambda) this.create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (mode) {
            case 0: {
                // Rethrows a failure passed in as the result before touching any view.
                ResultKt.throwOnFailure(result);
                CoroutineScope activeScope = (CoroutineScope)this.scope;
                // A cancelled scope, as when the row was rebound, skips the update so an old icon
                // does not land on a new row.
                if (CoroutineLauncher.isActive(activeScope)) {
                    ThumbnailViewHolder viewHolder = this.holder;
                    int id = this.iconRes;
                    ImageView favicon = viewHolder.faviconImage;
                    if (favicon != null) {
                        // Glide loads the resource into the view, showing the same resource while
                        // the request runs.
                        RequestBuilder request = (RequestBuilder) Glide.with(favicon).load((new Integer(id))).placeholder(id);
                        request.into(favicon);
                    }
                }

                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure(result);
                CoroutineScope activeScope = (CoroutineScope)this.scope;
                if (CoroutineLauncher.isActive(activeScope)) {
                    ThumbnailViewHolder viewHolder = this.holder;
                    int id = this.iconRes;
                    ImageView favicon = viewHolder.faviconImage;
                    if (favicon != null) {
                        // Sets the image at once, with no request or placeholder.
                        favicon.setImageResource(id);
                    }
                }

                return Unit.INSTANCE;
            }
        }
    }
}
