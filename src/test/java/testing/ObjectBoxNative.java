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
     * The app-wide ticker outlives the test's looper, whose reset drops its next tick: it is
     * started anew for this test's app, as in a new process.
     */
    @Before
    public void startTicker() {
        shared.AppServices.getListenerTimer().cancel();
        shared.AppServices.getListenerTimer().start();
    }

    /**
     * Robolectric installs none of the manifest's content providers: the androidx.startup one,
     * which starts WorkManager on a device, is installed as the device does.
     */
    @Before
    public void installStartupProvider() {
        org.robolectric.Robolectric.setupContentProvider(
                androidx.startup.InitializationProvider.class, "com.aio.video_downloader.androidx-startup");
    }

    /**
     * FileProvider keeps each authority's folders in a static cache, filled by an earlier test's
     * app; Robolectric gives each test new folders.
     */
    @Before
    public void forgetEarlierFileProviderFolders() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The store is held in a static field, which outlives the test's app (and its
     * files folder), so the next test's app start opens its own store.
     */
    @After
    public void closeStore() {
        // the ended app's listeners (its usage tracker, its screens) leave the ticker; the
        // process-wide download manager stays
        shared.AppServices.getListenerTimer().listeners.removeIf(
                listener -> !(listener.get() instanceof app.download.cache.DownloadManager));
        BoxStore store = ObjectBoxManager.boxStore;
        if (store != null) store.close();
        ObjectBoxManager.boxStore = null;
    }

    /**
     * WorkManager keeps its instance in static fields, and androidx.startup the initializers it ran,
     * which outlive the test's app: both are dropped, so that the next test's app start (its
     * androidx.startup provider) makes its own WorkManager.
     */
    @After
    public void closeWorkManager() throws ReflectiveOperationException {
        androidx.work.impl.WorkManagerImpl workManager = androidx.work.impl.WorkManagerImpl.getInstance();
        if (workManager != null) androidx.work.impl.WorkManagerImplExtKt.close(workManager);
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field initializers = androidx.startup.AppInitializer.class.getDeclaredField("sInstance");
        initializers.setAccessible(true);
        initializers.set(null, null);
    }
}
