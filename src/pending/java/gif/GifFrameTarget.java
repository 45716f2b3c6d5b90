/*
 * Load target for one GIF frame that hands the decoded bitmap back to the handler's thread at a
 * scheduled moment. requestSize always reports the fixed Integer.MIN_VALUE pair. When the bitmap
 * arrives, onResourceReady keeps it in frame and posts message code 1 carrying this target, which
 * GifFrameMessageCallback routes to onFrameReady. Most lifecycle callbacks do nothing.
 */
package gif;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import request.LoadRequest;
import request.SizeCallback;

import target.LoadTarget;

import util.SizeUtils;

public final class GifFrameTarget implements LoadTarget {
    public final Handler handler;
    public final int width;
    public final int height;
    public final int index;
    public final long time;
    public LoadRequest request;
    public Bitmap frame;
    
    public GifFrameTarget(Handler handler, int index, long time) {
        // The size pair is checked once; if SizeUtils.isValidSize rejects it, construction fails
        // with IllegalArgumentException before any field is set.
        if (SizeUtils.isValidSize(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            this.width   = Integer.MIN_VALUE;
            this.height  = Integer.MIN_VALUE;
            this.handler = handler;
            this.index   = index;
            this.time    = time;
        } else {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: -2147483648 and height: -2147483648");
        }
    }
    
    @Override
    public final void requestSize(SizeCallback cb) {
        cb.onSizeReady(width, height);
    }
    
    @Override
    public final void onResourceReady(Object resource) {
        frame = (Bitmap) resource;
        Handler handler = this.handler;
        // time goes to sendMessageAtTime, so it is an absolute point on the
        // SystemClock.uptimeMillis clock, not a delay.
        handler.sendMessageAtTime(handler.obtainMessage(1, this), time);
    }
    
    @Override
    public final void onStart() {}
    
    @Override
    public final void onLoadStarted(Drawable placeholder) {}
    
    @Override
    public final LoadRequest getRequest() {
        return request;
    }
    
    @Override
    public final void setRequest(LoadRequest request) {
        this.request = request;
    }
    
    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        // A failed load leaves frame null and posts no message.
        frame = null;
    }
    
    @Override
    public final void onLoadCleared(Drawable placeholder) {}
    
    @Override
    public final void onStop() {}
    
    @Override
    public final void removeSizeCallback(SizeCallback cb) {}
    
    @Override
    public final void onDestroy() {}
}
