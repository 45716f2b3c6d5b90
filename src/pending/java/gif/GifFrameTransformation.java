/*
 * Applies a bitmap transformation to a GIF by running the wrapped FrameTransform on the loader's
 * first frame only, then storing the transform and its result on the loader via setTransformation.
 * The GIF resource passed in is returned unchanged. Equality, hash and cache-key bytes all
 * delegate to the wrapped transform, so two wrappers around equal transforms are interchangeable.
 */
package gif;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

import bitmap.PooledBitmap;

import pool.BitmapRecycler;

import resource.Payload;

import transform.FrameTransform;

import util.Checks;

public final class GifFrameTransformation implements FrameTransform {
    public final FrameTransform wrapped;
    
    public GifFrameTransformation(FrameTransform wrapped) {
        Checks.notNull(wrapped, "Argument must not be null");
        this.wrapped = wrapped;
    }
    
    @Override
    public final Payload transform(Context context, Payload resource, int outWidth, int outHeight) {
        BufferHolder holder = (BufferHolder) resource.get();
        BitmapRecycler bitmapPool = com.bumptech.glide.b_2.a(context).a;
        Bitmap firstFrame = holder.state.gifState.firstFrame;
        PooledBitmap inputResource = new PooledBitmap(firstFrame, bitmapPool);

        Payload transformedResource = wrapped.transform(context, inputResource, outWidth, outHeight);
        // The pooled wrapper around the first frame is released only when the transform produced a
        // different resource; if it returned the input itself, that bitmap is still in use.
        if (!inputResource.equals(transformedResource)) {
            inputResource.release();
        }

        Bitmap transformedBitmap = (Bitmap) transformedResource.get();
        holder.state.gifState.setTransformation(wrapped, transformedBitmap);

        return resource;
    }
    
    @Override
    public final void updateKey(MessageDigest messageDigest) {
        wrapped.updateKey(messageDigest);
    }
    
    @Override
    public final boolean equals(Object o) {
        if (o instanceof GifFrameTransformation) {
            GifFrameTransformation other = (GifFrameTransformation) o;
            return wrapped.equals(other.wrapped);
        } else {
            return false;
        }
    }
    
    @Override
    public final int hashCode() {
        return wrapped.hashCode();
    }
}
