package testing;

import io.objectbox.BoxStore;
import objectbox.ObjectBoxManager;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests that start the app. The app opens its ObjectBox store at start; its native
 * library is served for Linux x86_64 only.
 */
public abstract class ObjectBoxNative {

    /** Skips the class where the native library does not load. */
    @BeforeClass
    public static void assumeLoads() {
        boolean loads;
        try {
            BoxStore.getVersionNative();
            loads = true;
        } catch (LinkageError e) {
            loads = false;
        }
        Assume.assumeTrue("ObjectBox native library is not served for this machine", loads);
    }

    /**
     * Robolectric ends each test's app with onTerminate, which closes the store
     * that is open 1500 ms later (AIOApp.onTerminate), by then the next test's. This waits that
     * out and starts the app's store again when it was closed.
     */
    @Before
    public void waitOutEarlierTerminate() throws InterruptedException {
        Thread.sleep(1600);
        BoxStore store = ObjectBoxManager.boxStore;
        if (store == null || store.isClosed()) {
            ObjectBoxManager.boxStore = null;
            ((app.core.AIOApp) org.robolectric.RuntimeEnvironment.getApplication()).onCreate();
        }
    }

    /**
     * The store is held in a static field, which outlives the test's app (and its
     * files folder), so the next test's app start opens its own store.
     */
    @After
    public void closeStore() {
        BoxStore store = ObjectBoxManager.boxStore;
        if (store != null) store.close();
        ObjectBoxManager.boxStore = null;
    }
}
