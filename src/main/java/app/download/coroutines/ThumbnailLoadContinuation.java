/*
 * A suspend lambda that loads a download's thumbnail into an ImageView by calling
 * DownloadController.loadThumbnail with the controller, the view, the model's thumbPath and
 * position. Two variants exist, and both run the same body. create copies every captured value
 * into a new instance for the given completion. invoke runs create and then invokeSuspend, and
 * always returns Unit.
 */
package app.download.coroutines;

import android.widget.ImageView;

import app.core.engines.downloader.DownloadDataModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ThumbnailLoadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Only 0 is matched explicitly, and every other value is handled as 1 by the default branches.
     */
    public final int variant;
    public final DownloadController controller;
    public final ImageView imageView;
    public final DownloadDataModel model;
    /**
     * Passed unchanged to loadThumbnail together with the thumbnail path.
     */
    public final int position;

    public ThumbnailLoadContinuation(DownloadController controller, ImageView imageview, DownloadDataModel data, int i, Continuation completion, int arg) {
        super(2, completion);
        this.variant = arg;
        this.controller = controller;
        this.imageView = imageview;
        this.model = data;
        this.position = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        switch (this.variant) {
            case 0: {
                ImageView imageview = this.imageView;
                DownloadDataModel data = this.model;
                int i = this.position;
                return new ThumbnailLoadContinuation(this.controller, imageview, data, i, completion, 0);
            }
            default: {
                ImageView imageview = this.imageView;
                DownloadDataModel data = this.model;
                int i = this.position;
                return new ThumbnailLoadContinuation(this.controller, imageview, data, i, completion, 1);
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
                ThumbnailLoadContinuation continuation = (ThumbnailLoadContinuation) create(coroutineScope, completion);
                Unit unit = Unit.INSTANCE;
                continuation.invokeSuspend(unit);
                return unit;
            }
            default: {
                ThumbnailLoadContinuation continuation = (ThumbnailLoadContinuation) create(coroutineScope, completion);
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
        int i2 = this.position;
        DownloadDataModel data = this.model;
        ImageView imageview = this.imageView;
        DownloadController controller = this.controller;
        switch (i) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // Reads thumbPath when the body runs, not when the lambda is built, so a path
                // changed in between is the one loaded.
                DownloadController.loadThumbnail(controller, imageview, data.thumbPath, i2);
                return unit;
            default:
                ResultKt.throwOnFailure(obj);
                DownloadController.loadThumbnail(controller, imageview, data.thumbPath, i2);
                return unit;
        }
    }
}
