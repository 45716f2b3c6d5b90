/* Part of the ObjectBox stand-in (see StandInStore): the store, its boxes and transactions. */
package standin.objectbox;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.EntityInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Backs the store with an in-memory StandInStore opened for the builder's directory; boxes are
 * created once per entity class. Entity infos come from the builder's list.
 */
@Implements(value = BoxStore.class, isInAndroidSdk = false)
public class ShadowBoxStore {
    @RealObject private BoxStore realStore;
    private StandInStore store;
    private final Map<Class<?>, EntityInfo<?>> infos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private volatile boolean closed;

    static StandInStore of(BoxStore boxStore) {
        ShadowBoxStore shadow = Shadow.extract(boxStore);
        if (shadow.closed) throw new IllegalStateException("Store is closed");
        return shadow.store;
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected void __constructor__(BoxStoreBuilder builder) {
        File folder = (File) StandInStore.read(builder, "directory");
        folder.mkdirs();
        store = StandInStore.open(folder.getAbsolutePath(), (byte[]) StandInStore.read(builder, "model"));
        for (EntityInfo<?> info : (List<EntityInfo<?>>) StandInStore.read(builder, "entityInfoList")) {
            infos.put(info.getEntityClass(), info);
        }
    }

    static <T> EntityInfo<T> info(BoxStore boxStore, Class<T> entityClass) {
        ShadowBoxStore shadow = Shadow.extract(boxStore);
        return shadow.getEntityInfo(entityClass);
    }

    @Implementation
    protected static String getVersionNative() {
        // This is a fixed string in this stub, unlike ObjectBox, which returns the version of its
        // native library.
        return "stand-in";
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected <T> EntityInfo<T> getEntityInfo(Class<T> entityClass) {
        EntityInfo<?> info = infos.get(entityClass);
        if (info == null) throw new IllegalArgumentException(entityClass + " is not a known entity");
        return (EntityInfo<T>) info;
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected <T> Box<T> boxFor(Class<T> entityClass) {
        synchronized (boxes) {
            return (Box<T>) boxes.computeIfAbsent(entityClass, type -> {
                try {
                    Constructor<Box> constructor = Box.class.getDeclaredConstructor(BoxStore.class, Class.class);
                    constructor.setAccessible(true);
                    return constructor.newInstance(realStore, type);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /**
     * Unlike ObjectBox, which aborts a write transaction whose body throws, this stub only
     * serializes writers under one lock, so any changes made before the exception remain.
     */
    @Implementation
    protected void runInTx(Runnable runnable) {
        writeLock.lock();
        try {
            runnable.run();
        } finally {
            writeLock.unlock();
        }
    }

    @Implementation
    protected <R> R callInTx(Callable<R> callable) throws Exception {
        writeLock.lock();
        try {
            return callable.call();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * No read transaction is opened in this stub; the body simply runs on the calling thread.
     */
    @Implementation
    protected void runInReadTx(Runnable runnable) {
        runnable.run();
    }

    @Implementation
    protected <T> T callInReadTx(Callable<T> callable) throws Exception {
        return callable.call();
    }

    @Implementation
    protected void removeAllObjects() {
        store.clear();
    }

    @Implementation
    protected boolean isClosed() {
        return closed;
    }

    /**
     * Only a flag is set in this stub; later box access through of() then throws
     * IllegalStateException.
     */
    @Implementation
    protected void close() {
        closed = true;
    }

    @Implementation
    protected static boolean deleteAllFiles(File folder) {
        StandInStore.delete(folder.getAbsolutePath());
        File[] files = folder.listFiles();
        if (files != null) for (File file : files) file.delete();
        return folder.delete() || !folder.exists();
    }

    @Implementation
    protected static boolean deleteAllFiles(Object androidContext, String customDbNameOrNull) {
        try {
            Method dbDir = BoxStoreBuilder.class.getDeclaredMethod("getAndroidDbDir", Object.class, String.class);
            dbDir.setAccessible(true);
            return deleteAllFiles((File) dbDir.invoke(null, androidContext, customDbNameOrNull));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
