package testing;

import io.objectbox.BoxStore;
import objectbox.ObjectBoxManager;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that start the app, which opens its ObjectBox store at start (run by
 * AppTestRunner).
 */
public abstract class ObjectBoxNative {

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
