/*
 * Holds a map of Lottie image assets keyed by id, a base path for them and an application context.
 * The constructor appends '/' to a non-empty base path that lacks one, e.g. "images" becomes
 * "images/", and takes the context only when the callback is a View, otherwise null. setBitmap
 * swaps an asset's bitmap while holding a lock shared by all instances.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieImageAsset;

import java.util.Map;

public final class ImageAssetManager {
    public static final Object lock = new Object();
    public final Map<String, LottieImageAsset> images;
    public final Context appContext;
    public final String baseUrl;
    
    public ImageAssetManager(Drawable.Callback callback, String baseUrl, Map<String, LottieImageAsset> images) {
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.charAt(baseUrl.length() - 1) != '/') {
            this.baseUrl = baseUrl.concat("/");
        } else {
            this.baseUrl = baseUrl;
        }
        this.images = images;
        
        if (!(callback instanceof View)) {
            appContext = null;
        } else {
            appContext = ((View) callback).getContext().getApplicationContext();
        }
    }
    
    public final void setBitmap(String id, Bitmap bitmap) {
        synchronized (lock) {
            images.get(id).setBitmap(bitmap);
        }
    }
}
