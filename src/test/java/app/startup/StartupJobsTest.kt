/*
 * Exercises the work the app starts at launch: AndroidX startup initializers, animation preloading
 * and the reload of saved downloads. Each test launches the main screen through StartTest and
 * drives the paused main looper by hand, since delayed work runs only as its clock advances.
 * waitFor polls a condition for up to 10 s, alternating 100 ms looper advances with short real
 * sleeps for background threads. The nested First, Second and Loop initializers record their runs
 * in the companion list order, which the initializer test clears before use. Holders on AIOApp
 * outlive one test's app, so tests reset the state they depend on before launching.
 */
package app.startup

import android.os.Looper
import android.view.View
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import android.content.Context
import androidx.startup.Initializer
import androidx.startup.StartupException
import androidx.work.WorkManagerInitializer
import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.objectbox.EntityFiles
import app.download.cache.DownloadModelCache
import com.aio.video_downloader.StartTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Work the app's start sets going: startup initializers, animation preload, saved downloads' reload. */
@RunWith(AppTestRunner::class)
class StartupJobsTest : ObjectBoxNative() {
    private fun waitFor(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(what, condition())
    }

    @Test
    fun startRunsTheManifestInitializersBeforeTheApp() {
        StartTest.launch(null)
        // the provider ran WorkManager's initializer, so the app's WorkManager holder can be read
        val made = AppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .initializedComponents[WorkManagerInitializer::class.java]
        assertNotNull(made)
        // The holder's WorkManager is the very object the initializer made, not a second instance.
        assertSame(made, AIOApp.workerHolder.value.workManager)
    }

    /**
     * The name lets each create call show which initializer ran.
     */
    class Made(val name: String)
    class First : Initializer<Made> {
        override fun create(context: Context) = Made("first").also { order.add(it.name) }
        override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
    }
    class Second : Initializer<Made> {
        override fun create(context: Context) = Made("second").also { order.add(it.name) }
        /**
         * Second depends on First, so asking for Second must create First beforehand.
         */
        override fun dependencies(): List<Class<out Initializer<*>>> = listOf(First::class.java)
    }
    class Loop : Initializer<Made> {
        override fun create(context: Context) = Made("loop")
        /**
         * Depending on itself is the smallest possible cycle.
         */
        override fun dependencies(): List<Class<out Initializer<*>>> = listOf(Loop::class.java)
    }
    /**
     * The initializer classes hold no reference to the test, so they record their runs in this
     * shared list.
     */
    companion object { val order = mutableListOf<String>() }

    @Test
    fun initializersRunDependenciesFirstOnceAndRefuseACycle() {
        StartTest.launch(null)
        val initializer = AppInitializer.getInstance(RuntimeEnvironment.getApplication())
        // Cleared so only the creates made by this test are counted.
        order.clear()
        val second = initializer.initializeComponent(Second::class.java, HashSet<Any>())
        assertEquals(listOf("first", "second"), order)
        // a later lookup gives the object made the first time
        assertSame(second, initializer.initializeComponent(Second::class.java, HashSet<Any>()))
        // Still two entries: the repeated lookup created nothing.
        assertEquals(2, order.size)
        // Loop needs itself, so initializing it must throw StartupException instead of recursing.
        assertThrows(StartupException::class.java) { initializer.initializeComponent(Loop::class.java, HashSet<Any>()) }
    }

    @Test
    fun animationsArePreloadedAfterTheFirstScreen() {
        StartTest.launch(null)
        // the start-up work runs 3 s after the first resume
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        waitFor("animations loaded") {
            AIOApp.layoutLoadingAnimation().composition != null &&
                AIOApp.preloadedAnimations.noResultComposition != null &&
                AIOApp.preloadedAnimations.videosFoundComposition != null &&
                AIOApp.preloadedAnimations.newVersionComposition != null
        }
    }

    @Test
    fun downloadsTabOpenedBeforeTheStartupWorkLoadsItsLoadingAnimationItself() {
        // the holder outlives a test's app: start with nothing loaded, as a fresh start has
        AIOApp.layoutLoadingAnimation().composition = null
        val activity = StartTest.launch(null).get() as MotherActivity
        activity.findViewById<View>(R.id.btn_tasks_tab).performClick()
        // the tab's preload (ResultCallback 1) keeps it; the start-up work would come only after 3 s
        var clock = 0L
        val until = System.currentTimeMillis() + 10_000
        while (AIOApp.layoutLoadingAnimation().composition == null && System.currentTimeMillis() < until) {
            if (clock < 2_000) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) else shadowOf(Looper.getMainLooper()).idle()
            clock += 50
            Thread.sleep(20)
        }
        assertNotNull(AIOApp.layoutLoadingAnimation().composition)
    }

    @Test
    fun savedDownloadComesBackFromItsSnapshotWhenItsJsonIsUnreadable() {
        // Saves record 88 through updateInStorage, and the latch then waits for the background
        // write of its files.
        DownloadDataModel().apply {
            downloadId = 88
            fileName = "kept.mp4"
            fileURL = "https://example.com/kept.mp4"
        }.updateInStorage()
        val done = CountDownLatch(1)
        EntityFiles.runInBackground { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        val filesDir = RuntimeEnvironment.getApplication().filesDir
        assertTrue(File(filesDir, "88_download.dat").isFile)
        // With the JSON corrupted, only the .dat snapshot can restore the record.
        File(filesDir, "88_download.json").writeText("{not json")
        // Emptying the in-memory cache means that passing requires a reload from disk.
        DownloadModelCache.models.clear()

        StartTest.launch(null)
        // the app-wide ticker reloads the saved records every 150 ticks of 200 ms
        repeat(155) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(15)
        }
        waitFor("record reloaded") { DownloadModelCache.models.values.any { it.downloadId == 88 } }
        // single() also fails if record 88 was loaded more than once.
        assertEquals("kept.mp4", DownloadModelCache.models.values.single { it.downloadId == 88 }.fileName)
    }
}
