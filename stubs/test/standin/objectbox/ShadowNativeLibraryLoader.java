/* Part of the ObjectBox stand-in (see StandInStore): no native library is loaded. */
package standin.objectbox;

import io.objectbox.internal.NativeLibraryLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeLibraryLoader.class, isInAndroidSdk = false)
public class ShadowNativeLibraryLoader {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void ensureLoaded() {
    }
}
