/*
 * Gives access to one process-wide ObjectBox BoxStore held in a volatile static field, which must
 * be assigned before getStore is called.
 */
package objectbox;

import io.objectbox.BoxStore;

import app.download.ui.LogHelper;

public final class ObjectBoxManager {
    public static final ObjectBoxManager instance = new ObjectBoxManager();

    public static volatile BoxStore boxStore;

    static {
        new LogHelper(instance.getClass());
    }

    public static BoxStore getStore() {
        // Reads the volatile field once, so the null check and the return see the same reference.
        final BoxStore store = boxStore;
        if (store == null) {
            throw new IllegalStateException("ObjectBox not initialized. Call ObjectBoxManager.init() first.");
        }
        return store;
    }
}
