/*
 * Lets Android recreate a GIF drawable from shared state: both newDrawable variants return a fresh
 * BufferHolder around this same state, ignoring any Resources, and no configuration changes are
 * reported.
 */
package gif;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class GifDrawableState extends Drawable.ConstantState {
    public final GifFrameLoader gifState;
    
    public GifDrawableState(GifFrameLoader gifState) {
        this.gifState = gifState;
    }
    
    @Override
    public final int getChangingConfigurations() {
        return 0;
    }
    
    @Override
    public final Drawable newDrawable() {
        return new BufferHolder(this);
    }
    
    @Override
    public final Drawable newDrawable(Resources resources) {
        return new BufferHolder(this);
    }
}
