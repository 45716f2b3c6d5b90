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
     * FileProvider keeps each authority's folders in a static cache, filled by an earlier test's
     * app; Robolectric gives each test new folders.
     */
    @Before
    public void forgetEarlierFileProviderFolders() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The test's app ends: its work first, then its store, which that work's last steps may save to. */
    @After
    public void endApp() throws Exception {
        closeWorkManager();
        endBackgroundWork();
        closeStore();
    }

    /**
     * The ended app's background coroutines (CoroutineRunner's) end with it, as in its process:
     * left to run, a delayed one (the locale's settings save, 100 ms after a screen starts) saved
     * this app's settings into the next test's store before that app had read them.
     */
    private void endBackgroundWork() throws Exception {
        java.lang.reflect.Field field = app.download.ui.CoroutineRunner.class.getDeclaredField("backgroundScope");
        field.setAccessible(true);
        kotlinx.coroutines.Job scope = kotlinx.coroutines.JobKt.getJob(
                ((kotlinx.coroutines.CoroutineScope) field.get(null)).getCoroutineContext());
        java.util.List<kotlinx.coroutines.Job> jobs = kotlin.sequences.SequencesKt.toList(scope.getChildren());
        for (kotlinx.coroutines.Job job : jobs) job.cancel(null);
        long until = System.currentTimeMillis() + 10_000;
        for (kotlinx.coroutines.Job job : jobs) {
            while (!job.isCompleted() && System.currentTimeMillis() < until) Thread.sleep(10);
        }
    }

    /**
     * The store is held in a static field, which outlives the test's app (and its
     * files folder), so the next test's app start opens its own store.
     */
    public void closeStore() throws InterruptedException {
        // the ended app's pending saves land in its own files first, as they would in its process:
        // a save asked for later would run when the next test's app has opened its store, and put
        // this app's objects (its settings) there
        java.util.concurrent.CountDownLatch saved = new java.util.concurrent.CountDownLatch(1);
        app.core.engines.objectbox.EntityFiles.runInBackground(saved::countDown);
        saved.await(30, java.util.concurrent.TimeUnit.SECONDS);
        // the ended app's listeners (its usage tracker, its screens) leave the ticker; the
        // process-wide download manager stays
        shared.AppServices.getListenerTimer().listeners.removeIf(
                listener -> !(listener.get() instanceof app.download.cache.DownloadManager));
        BoxStore store = ObjectBoxManager.boxStore;
        if (store != null) store.close();
        ObjectBoxManager.boxStore = null;
    }

    /**
     * WorkManager keeps its instance in static fields, and AppInitializer the initializers it ran,
     * which outlive the test's app: both are dropped, so that the next test's app start (its
     * startup provider) makes its own WorkManager. The screens kept for locale and night-mode
     * changes go too: they belong to the ended app.
     */
    private void closeWorkManager() throws Exception {
        androidx.work.impl.WorkManagerImpl workManager = androidx.work.impl.WorkManagerImpl.getInstance();
        if (workManager != null) {
            // its work is cancelled and the last steps of that run now, on its open database: left
            // for later, they would fail on the closed database during the next test, whose app
            // would record that as its own crash
            workManager.cancelAllWork().getResult().get(10, java.util.concurrent.TimeUnit.SECONDS);
            for (int round = 0; round < 3; round++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
                workManager.getWorkTaskExecutor().executeOnTaskThread(drained::countDown);
                drained.await(10, java.util.concurrent.TimeUnit.SECONDS);
            }
            androidx.work.impl.WorkManagerImplExtKt.close(workManager);
        }
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        app.startup.AppInitializer.instance = null;
        localization.LocaleRegistry.INSTANCE.getActivities().clear();
        java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
    }
}
