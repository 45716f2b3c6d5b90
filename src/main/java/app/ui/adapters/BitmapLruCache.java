/*
 * An android LruCache bounded by cacheSize; without a sizeOf override each entry counts as one, so
 * cacheSize is an entry count.
 */
package app.ui.adapters;

import android.util.LruCache;

public final class BitmapLruCache extends LruCache {
    public BitmapLruCache(int cacheSize) {
        super(cacheSize);
    }
}
