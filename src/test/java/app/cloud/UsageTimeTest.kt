package app.cloud

import android.os.Looper
import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.objectbox.EntityFiles
import app.download.cache.DownloadModelCache
import com.aio.video_downloader.StartTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import shared.AppServices
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The app-wide 200 ms ticker: foreground and total usage time, and the download records' reload. */
@RunWith(AppTestRunner::class)
class UsageTimeTest : ObjectBoxNative() {
    /** Runs the ticker for [seconds] of app time, letting its background deliveries finish. */
    private fun tick(seconds: Int) {
        repeat(seconds * 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // each tick's deliveries run on background threads, 200 ms apart as in the app
            Thread.sleep(15)
        }
        Thread.sleep(300)
    }

    private fun drainStorage() {
        val done = CountDownLatch(1)
        EntityFiles.runInBackground { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    @Test
    fun tickerCountsUsageTimeAndReloadsSavedDownloadRecords() {
        // the app's own load of the saved downloads ends first: it would take (and, with no file,
        // drop) the record below
        val loaded = System.currentTimeMillis() + 10_000
        while (AppServices.getDownloadSystem().isInitializing && System.currentTimeMillis() < loaded) Thread.sleep(50)
        assertTrue(!AppServices.getDownloadSystem().isInitializing)
        // a download saved before this start
        DownloadDataModel().apply {
            downloadId = 77
            fileName = "saved.mp4"
            fileURL = "https://example.com/saved.mp4"
        }.updateInStorage()
        drainStorage()
        DownloadModelCache.models.clear()

        StartTest.launch(null)
        val foreground = AIOApp.settings.totalForegroundUsageTimeInMs
        val total = AIOApp.settings.totalUsageTimeInMs
        tick(31)
        // the resumed activity adds 10 s every 50 ticks, the usage tracker 30 s every 150
        assertTrue(AIOApp.settings.totalForegroundUsageTimeInMs >= foreground + 30_000f)
        assertEquals(total + 30_000f, AIOApp.settings.totalUsageTimeInMs)
        assertTrue(AIOApp.settings.totalUsageTimeInFormat.startsWith("30s"))
        val until = System.currentTimeMillis() + 10_000
        while (DownloadModelCache.models.values.none { it.downloadId == 77 } && System.currentTimeMillis() < until) {
            Thread.sleep(100)
        }
        assertEquals("saved.mp4", DownloadModelCache.models.values.single { it.downloadId == 77 }.fileName)
    }
}
