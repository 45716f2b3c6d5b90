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

    /** The default crash handler before this test's app installed its own. */
    private Thread.UncaughtExceptionHandler crashHandlerBefore;

    @Before
    public void rememberCrashHandler() {
        crashHandlerBefore = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * The test's app ends: its work first, then its store, which that work's last steps may save to.
     * Its crash handler goes too, as with its process: a later test's app would otherwise take it
     * as the system's handler (its class is another sandbox's), and a crash there would set the
     * crash flag in that app's settings.
     */
    @After
    public void endApp() throws Exception {
        closeWorkManager();
        endBackgroundWork();
        closeStore();
        Thread.setDefaultUncaughtExceptionHandler(crashHandlerBefore);
    }

    /**
     * The ended app's coroutines (CoroutineRunner's) end with it, as in its process: left to run, a
     * delayed one (the locale's settings save, 100 ms after a screen starts) saved this app's
     * settings into the next test's store before that app had read them, and a main-thread one (a
     * toast) ran while the next test's app was being set up. Those on the main thread end as the
     * next test's looper runs them.
     */
    private void endBackgroundWork() throws Exception {
        cancelCoroutines("mainScope");
        long until = System.currentTimeMillis() + 10_000;
        for (kotlinx.coroutines.Job job : cancelCoroutines("backgroundScope")) {
            while (!job.isCompleted() && System.currentTimeMillis() < until) Thread.sleep(10);
        }
    }

    private static java.util.List<kotlinx.coroutines.Job> cancelCoroutines(String scopeName) throws Exception {
        java.lang.reflect.Field field = app.download.ui.CoroutineRunner.class.getDeclaredField(scopeName);
        field.setAccessible(true);
        kotlinx.coroutines.Job scope = kotlinx.coroutines.JobKt.getJob(
                ((kotlinx.coroutines.CoroutineScope) field.get(null)).getCoroutineContext());
        java.util.List<kotlinx.coroutines.Job> jobs = kotlin.sequences.SequencesKt.toList(scope.getChildren());
        for (kotlinx.coroutines.Job job : jobs) job.cancel(null);
        return jobs;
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
            // would record that as its own crash. A running worker ends some time after its cancel,
            // and only then asks for those steps: the end of each work the processor holds is
            // waited for.
            java.util.Set<String> ended = java.util.concurrent.ConcurrentHashMap.newKeySet();
            androidx.work.impl.ExecutionListener listener = (id, reschedule) -> ended.add(id.getWorkSpecId());
            workManager.getProcessor().addExecutionListener(listener);
            java.util.List<String> running = new java.util.ArrayList<>();
            java.util.concurrent.CountDownLatch read = new java.util.concurrent.CountDownLatch(1);
            workManager.getWorkTaskExecutor().executeOnTaskThread(() -> {
                for (String id : workManager.getWorkDatabase().workSpecDao().getAllUnfinishedWork()) {
                    if (workManager.getProcessor().isEnqueued(id)) running.add(id);
                }
                read.countDown();
            });
            read.await(10, java.util.concurrent.TimeUnit.SECONDS);
            workManager.cancelAllWork().getResult().get(10, java.util.concurrent.TimeUnit.SECONDS);
            long until = System.currentTimeMillis() + 10_000;
            while (!ended.containsAll(running) && System.currentTimeMillis() < until) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            workManager.getProcessor().removeExecutionListener(listener);
            for (int round = 0; round < 3; round++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
                workManager.getWorkTaskExecutor().executeOnTaskThread(drained::countDown);
                drained.await(10, java.util.concurrent.TimeUnit.SECONDS);
            }
            androidx.work.impl.WorkManagerImplExtKt.close(workManager);
            // its task threads outlive it, and a step that still comes late fails on the closed
            // database: that failure is the ended app's, which has no process left to report it,
            // not a crash of the next test's app
            java.util.concurrent.Executor tasks = workManager.getConfiguration().getTaskExecutor();
            if (tasks instanceof java.util.concurrent.ThreadPoolExecutor) {
                ((java.util.concurrent.ThreadPoolExecutor) tasks).prestartAllCoreThreads();
            }
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("WM.task-")) thread.setUncaughtExceptionHandler((t, e) -> e.printStackTrace());
            }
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
