/*
 * Holds the state of a suspended BindHelper.loadImage call: the image views, placeholder, index
 * and coordinates kept across suspension. On resume it stores the result, sets the top bit of
 * labelState and calls loadImage again with this object and null for the other three arguments, so
 * the call continues from the saved fields.
 */
package app.ui.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import lambdas.BaseContinuation;

public final class LoadImageContinuation extends BaseContinuation {
    public Object result;
    public int labelState;
    public final BindHelper holder;
    public int startX;
    public ImageView imageView;
    public Drawable placeholder;
    public ImageView thumbnailView;
    public int index;
    public int startY;

    public LoadImageContinuation(BindHelper holder, BaseContinuation completion) {
        super(completion);
        this.holder = holder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        return BindHelper.loadImage(this.holder, null, null, null, this);
    }
}
