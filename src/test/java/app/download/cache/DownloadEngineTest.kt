/*
 * Runs the download engine against a local HttpServer on a random port that serves 1.5 MB of
 * seeded random bytes. handle() records each Range header in ranges and counts part requests per
 * "/cutN/" path in cuts, and network() sets the connectivity state reported by the shadow
 * ConnectivityManager. Tests add downloads through the app's download system and then call
 * tickUntil, which advances the main looper 200 ms at a time alongside real sleeps, so the ticker
 * and the download threads move on together. stored() waits for the storage thread and then reads
 * ObjectBox off the main thread. After each test, tasks still running are paused, the server stops
 * and pending saves drain.
 */
package app.download.cache

import android.content.Context
import android.content.Intent
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.analytics.DownloadAnalytics
import app.core.AIOApp
import app.browser.DialogBuilder
import app.download.coroutines.DownloadController
import app.download.coroutines.DownloadItemClickListener
import app.ui.main.MotherActivity
import com.aio.video_downloader.StartTest
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.objectbox.EntityFiles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import app.core.engines.services.AIOForegroundService
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import shared.AppServices
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Collections
import kotlin.random.Random

/** The download engine, driven through the app's own add-download call and its 200 ms ticker. */
@RunWith(AppTestRunner::class)
class DownloadEngineTest : ObjectBoxNative() {
    /**
     * A fixed seed gives the same content every run, and every finished file is compared with it
     * byte for byte.
     */
    private val bytes = Random(7).nextBytes(1_500_000)
    /**
     * Synchronized because the server's handler thread adds entries while the test thread reads
     * them.
     */
    private val ranges = Collections.synchronizedList(ArrayList<String>())
    /**
     * Per-path request counters for the "/cutN/" paths; merge increments them atomically across
     * handler calls.
     */
    private val cuts = java.util.concurrent.ConcurrentHashMap<String, Int>()
    private lateinit var server: HttpServer
    private lateinit var folder: File

    /** Serves [bytes]: HEAD and Range honoured, one redirect, a no-size stream and error codes. */
    @Before
    fun serve() {
        // Port 0 lets the system pick a free port, which url() reads back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        folder = File(RuntimeEnvironment.getApplication().filesDir, "downloads").apply { mkdirs() }
        // Each test starts online, since one test takes the network down.
        network(true)
    }

    @After
    fun stop() {
        // downloads a test leaves running are paused, as they would be by the user
        val manager = AppServices.getDownloadSystem()
        // Concatenating activeTasks and queuedTasks builds a new list, so pausing can change the
        // manager's own lists while this loop runs.
        runBlocking { (manager.activeTasks + manager.queuedTasks).forEach { manager.pauseDownload(it.dataModel) } }
        server.stop(0)
        // An empty read, used only to wait until the saves queued by the test have finished.
        stored { }
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        // Every request with a Range header is recorded before routing, so the tests can check
        // which byte spans each part asked for.
        ex.requestHeaders.getFirst("Range")?.let { ranges.add("$path $it") }
        when {
            path == "/moved/clip.bin" -> {
                ex.responseHeaders.add("Location", url("/clip.bin"))
                // A 302 to the plain file with no body (-1); the app should take up the new URL.
                ex.sendResponseHeaders(302, -1)
            }
            // For example, "/status/404" answers 404 with no body.
            path.startsWith("/status/") -> ex.sendResponseHeaders(path.removePrefix("/status/").toInt(), -1)
            path == "/stream.bin" -> {
                // chunked, no size, no ranges
                ex.sendResponseHeaders(200, 0)
                // A HEAD request gets the headers only.
                if (ex.requestMethod != "HEAD") ex.responseBody.write(bytes)
            }
            else -> {
                // "bytes=100-199" splits into ["100", "199"], "bytes=100-" into ["100", ""], which
                // reads to the end, and no header means the whole file.
                val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
                val from = range?.get(0)?.toLong() ?: 0L
                // With an empty or missing end, the span ends at the last byte, 1,499,999.
                val to = range?.getOrNull(1)?.takeIf { it.isNotEmpty() }?.toLong() ?: (bytes.size - 1L)
                ex.responseHeaders.add("Accept-Ranges", "bytes")
                if (range != null) ex.responseHeaders.add("Content-Range", "bytes $from-$to/${bytes.size}")
                // Inclusive bounds: bytes 0-749999 give 750,000 bytes.
                val length = to - from + 1
                // "/cutN/": the first N part requests drop after 100,000 bytes
                val cut = path.startsWith("/cut") && range?.getOrNull(1).orEmpty().isNotEmpty() &&
                    cuts.merge(path, 1, Int::plus)!! <= path.substring(4, 5).toInt()
                // The cut flag is set only for requests with a closed range, and the counter is
                // bumped only then; the single digit at index 4 is the limit, so on
                // "/cut3/clip.bin" the first three part requests are cut and the fourth is served
                // in full. The status is 206 for a range and 200 otherwise, and HEAD declares no
                // body.
                ex.sendResponseHeaders(if (range != null) 206 else 200, if (ex.requestMethod == "HEAD") -1 else length)
                // Writes only the first 100,000 bytes of the span and throws, so the handler ends
                // before ex.close() and the response stays short of its declared length.
                if (cut) ex.responseBody.write(bytes, from.toInt(), 100_000).also { throw IOException("dropped") }
                else if (ex.requestMethod != "HEAD") ex.responseBody.use { it.write(bytes, from.toInt(), length.toInt()) }
            }
        }
        // Closes the exchange for the branches that did not close the body themselves: the
        // redirect, error codes, HEAD and the chunked stream.
        ex.close()
    }

    /** The device's connection, as the system reports it. */
    private fun network(up: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A fresh capabilities object has no capabilities, so when down the active network reports
        // no internet.
        val caps = ShadowNetworkCapabilities.newInstance()
        if (up) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Lets the 200 ms ticker run on the main looper until [condition] holds. */
    private fun tickUntil(what: String, seconds: Int = 20, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000L
        while (!condition() && System.currentTimeMillis() < until) {
            // the app's clock goes on about as fast as the real one, which the parts' speeds use
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // About 180 ms of real time per 200 ms of virtual time.
            Thread.sleep(180)
        }
        assertTrue(what, condition())
    }

    /**
     * Adds a download with only its URL, name and folder, so the part count and speed use the
     * defaults.
     */
    private fun add(path: String, name: String): DownloadDataModel {
        val model = DownloadDataModel().apply {
            fileURL = url(path)
            fileName = name
            fileDirectory = folder.path
        }
        AppServices.getDownloadSystem().addDownload(model)
        return model
    }

    @Test
    fun addedDownloadsFinishWithTheServedBytes() {
        val parts = add("/moved/clip.bin", "clip.bin")
        val stream = add("/stream.bin", "stream.bin")
        tickUntil("both finished") { parts.status == 4 && stream.status == 4 }
        // the redirect was followed once, the size split into two 4 KB aligned ranges
        assertEquals(url("/clip.bin"), parts.fileURL)
        assertEquals(1_500_000L, parts.fileSize)
        // Part 0's range must end where part 1's starts, minus one, and part 1 must run to byte
        // 1,499,999, so together they cover the whole file.
        assertEquals(2, parts.partStartingPoint.size)
        assertTrue(ranges.contains("/clip.bin bytes=0-" + parts.partEndingPoint[0]))
        assertEquals(parts.partEndingPoint[0] + 1, parts.partStartingPoint[1])
        assertTrue(ranges.contains("/clip.bin bytes=" + parts.partStartingPoint[1] + "-1499999"))
        assertArrayEquals(bytes, File(folder, "clip.bin").readBytes())
        // The stream sends no size, yet it still finishes with every byte.
        assertTrue(stream.isUnknownFileSize)
        assertArrayEquals(bytes, File(folder, "stream.bin").readBytes())
    }

    /** Waits for the saves queued on the app's storage thread, then reads the store off the main thread. */
    private fun <T> stored(read: () -> T): T {
        val done = CountDownLatch(1)
        // The latch runs after the saves queued before it on the storage thread, so by the time it
        // counts down those saves are done.
        EntityFiles.runInBackground { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        var result: Result<T>? = null
        Thread { result = runCatching(read) }.apply { start() }.join()
        return result!!.getOrThrow()
    }

    @Test
    fun finishedDownloadIsDoneListedNotifiedAndSaved() {
        val model = add("/clip.bin", "done.bin")
        val manager = AppServices.getDownloadSystem()
        tickUntil("finished list and message") {
            // Waits for both the finished list and a toast, so the checks below do not race the
            // message.
            manager.finishedDownloads.contains(model) && ShadowToast.getTextOfLatestToast() != null
        }
        assertEquals(4, model.status)
        assertTrue(model.isComplete)
        assertEquals("Completed", model.statusInfo)
        assertTrue(!manager.activeDownloads.contains(model))
        val nm = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(nm).allNotifications.any {
            shadowOf(it).contentTitle == "Download completed" && shadowOf(it).contentText == "done.bin"
        })
        assertEquals("done.bin has been downloaded.", ShadowToast.getTextOfLatestToast())
        // The most recent download_completed event must carry this download's name, media type and
        // final URL.
        val event = DownloadAnalytics.firebaseAnalytics!!.loggedEvents.last { it.name == "download_completed" }
        assertEquals("done.bin", event.params.getString("file_name"))
        assertEquals("video", event.params.getString("media_type"))
        assertEquals(url("/clip.bin"), event.params.getString("download_url"))
        // told once, also when a tick begun just before the end hands the finished task's state once more
        val late = CoroutineScope(Dispatchers.IO).launch { manager.handleTaskState(DownloadTask(model, this, manager)) }
        // Keeps the looper ticking so anything the late hand-off posts can run before the count is
        // taken.
        tickUntil("the late state handed") { late.isCompleted }
        assertEquals(1, DownloadAnalytics.firebaseAnalytics!!.loggedEvents.count {
            it.name == "download_completed" && it.params.getString("download_url") == url("/clip.bin")
        })
        val saved = stored { DownloadRepository.getDownloadBox().get(model.id) }
        assertEquals(4, saved.status)
        // The saved record holds the full 1,500,000 bytes.
        assertEquals(1_500_000L, saved.downloadedByte)
    }

    @Test
    fun pauseKeepsTheBytesResumeGoesOnFromThemClearDeletesTheRecordAndDeleteTheFile() {
        val manager = AppServices.getDownloadSystem()
        val model = DownloadDataModel().apply {
            fileURL = url("/clip.bin")
            fileName = "paused.bin"
            fileDirectory = folder.path
            // At 200,000 bytes/s the download is still running when the pause comes.
            globalSettings.downloadMaxNetworkSpeed = 200_000
        }
        manager.addDownload(model)
        // getOrElse covers the time before the parts exist, when the array is still empty.
        tickUntil("some bytes") { model.partsDownloadedByte.getOrElse(0) { 0 } > 40_000 }
        runBlocking { DownloadManager.pauseDownload(manager, model) }
        assertEquals(3, model.status)
        assertEquals("Paused", model.statusInfo)
        assertTrue(manager.findTaskByModel(model) == null)
        // A copy, taken so the byte counts at the moment of pausing can be compared with the
        // resumed ranges.
        val kept = model.partsDownloadedByte.clone()
        Thread.sleep(500)
        val requests = ranges.size
        Thread.sleep(500)
        // The number of Range requests is the same at 500 ms and 1 s after the pause, so no part
        // asks for more bytes.
        assertEquals("no part asks for more once paused", requests, ranges.size)

        // Removes the limit so the resumed download runs at full speed.
        model.globalSettings.downloadMaxNetworkSpeed = 0
        manager.resumeDownload(model, CoroutineScope(Dispatchers.IO)) { }
        tickUntil("finished after resume") { model.status == 4 }
        // Part 0 resumes at its kept count; for example, with 45,000 bytes kept it asks for
        // bytes=45000 to its end. Part 1 resumes at its start plus its own kept count.
        assertTrue(ranges.contains("/clip.bin bytes=${kept[0]}-${model.partEndingPoint[0]}"))
        assertTrue(ranges.contains("/clip.bin bytes=${model.partStartingPoint[1] + kept[1]}-1499999"))
        assertArrayEquals(bytes, File(folder, "paused.bin").readBytes())

        // Read through stored() so the id is taken after pending saves have landed.
        val id = stored { model.id }
        manager.clearDownload(model) { }
        tickUntil("cleared") { model.isRemoved }
        assertTrue(stored { DownloadRepository.getDownloadBox().get(id) } == null)
        // Clearing removes the stored record but leaves the file on disk.
        assertTrue(File(folder, "paused.bin").exists())

        // the delete button of the options dialog, confirmed, deletes the file too
        val activity = StartTest.launch(null).get() as MotherActivity
        DownloadItemClickListener(DialogBuilder(activity), DownloadController(activity), model, activity, 0).onClick(null)
        // Only the confirmed delete removes the file and marks the model deleted.
        tickUntil("file deleted") { !File(folder, "paused.bin").exists() && model.isDeleted }
        tickUntil("told") { ShadowToast.getTextOfLatestToast() == "Successfully deleted" }
    }

    @Test
    fun ticksUpdateAndSaveTheProgressAndTheSpeedLimitSlowsTheParts() {
        val started = System.currentTimeMillis()
        val model = DownloadDataModel().apply {
            fileURL = url("/clip.bin")
            fileName = "limited.bin"
            fileDirectory = folder.path
            globalSettings.downloadMaxNetworkSpeed = 400_000
        }
        AppServices.getDownloadSystem().addDownload(model)
        // Checked mid-download, while progress is between 40 and 90 percent.
        tickUntil("half way") { model.progressPercentage in 40..90 }
        assertEquals("Started downloading", model.statusInfo)
        assertTrue(model.timeSpentInMilliSec > 0)
        assertTrue("${model.averageSpeed}", model.averageSpeed in 1..1_200_000)
        assertTrue(model.remainingTimeInSec > 0)
        assertTrue(model.downloadedByteInFormat.isNotEmpty() && model.remainingTimeInFormat.isNotEmpty())
        // The progress is saved to the store while the download is still running.
        assertTrue(stored { DownloadRepository.getDownloadBox().get(model.id).downloadedByte } > 0)
        tickUntil("finished") { model.status == 4 }
        // two parts of 750,000 bytes at 400,000 bytes/s each
        assertTrue(System.currentTimeMillis() - started >= 1_800)
        assertEquals(100L, model.progressPercentage)
        assertArrayEquals(bytes, File(folder, "limited.bin").readBytes())
    }

    @Test
    fun expiredLinkAndDeletedFilePauseTheDownloadAndLostConnectionsAreRetried() {
        // the six run at once
        AIOApp.settings.downloadDefaultParallelConnections = 6
        // Three downloads whose server answers 403, 404 and 410.
        val expired = listOf(403, 404, 410).map { add("/status/$it", "gone$it.bin") }
        // The first three part requests on this path are cut, so it needs three retries to finish.
        val retried = add("/cut3/clip.bin", "retried.bin")
        val deleted = DownloadDataModel().apply {
            fileURL = url("/clip.bin")
            fileName = "deleted.bin"
            fileDirectory = folder.path
            // Limited so that it is still running when its file is deleted below.
            globalSettings.downloadMaxNetworkSpeed = 200_000
        }
        AppServices.getDownloadSystem().addDownload(deleted)
        val given = DownloadDataModel().apply {
            // Up to nine cut requests, but only one retry allowed by downloadAutoResumeMaxErrors.
            fileURL = url("/cut9/clip.bin")
            fileName = "given-up.bin"
            fileDirectory = folder.path
            globalSettings.downloadAutoResumeMaxErrors = 1
        }
        AppServices.getDownloadSystem().addDownload(given)
        val invalid = DownloadDataModel().apply {
            // Not a URL at all; the download must pause with "Invalid file URL".
            fileURL = "not a link"
            fileName = "invalid.bin"
            fileDirectory = folder.path
        }
        AppServices.getDownloadSystem().addDownload(invalid)
        tickUntil("some bytes") { deleted.downloadedByte > 0 }
        // Deletes the destination file while the download is writing to it.
        File(folder, "deleted.bin").delete()

        tickUntil("paused and finished") {
            (expired + deleted).all { it.status == 3 } && retried.status == 4 && invalid.statusInfo == "Invalid file URL"
        }
        assertTrue(invalid.status == 3 && !invalid.isRunning)
        for (model in expired) {
            assertEquals("The link expired, so the download was paused", model.statusInfo)
            assertTrue(model.isFileUrlExpired)
        }
        assertEquals("The file was deleted, so the download was paused", deleted.statusInfo)
        assertTrue(deleted.isDestinationFileNotExisted && !deleted.isFileUrlExpired)
        // each drop is retried from the bytes already written
        assertEquals(3, retried.resumeSessionRetryCount)
        assertArrayEquals(bytes, File(folder, "retried.bin").readBytes())
        // one retry allowed: later drops are not retried, even two parts dropping at once
        assertEquals(1, given.resumeSessionRetryCount)
        assertTrue(given.status != 4)
    }

    @Test
    fun queueRunsNoMoreThanTheParallelSettingAndTheForegroundServiceRuns() {
        // Only one download may run at a time.
        AIOApp.settings.downloadDefaultParallelConnections = 1
        val manager = AppServices.getDownloadSystem()
        val first = DownloadDataModel().apply {
            fileURL = url("/clip.bin")
            fileName = "first.bin"
            fileDirectory = folder.path
            // Limited so the first download runs long enough to watch the second one wait.
            globalSettings.downloadMaxNetworkSpeed = 1_000_000
        }
        manager.addDownload(first)
        val second = add("/clip.bin", "second.bin")
        var mostAtOnce = 0
        // the queue's dispatch starts the foreground service every fifth tick it runs on
        var started: Intent? = null
        tickUntil("both finished") {
            // Updated on each tick, so mostAtOnce holds the highest number of running downloads
            // seen.
            mostAtOnce = maxOf(mostAtOnce, listOf(first, second).count { it.isRunning })
            if (first.isRunning) assertEquals("Waiting to join…", second.statusInfo)
            // nextStartedService consumes the intent, so the first one found is kept.
            started = started ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            first.status == 4 && second.status == 4 && started != null
        }
        assertEquals(1, mostAtOnce)
        assertArrayEquals(bytes, File(folder, "second.bin").readBytes())

        assertEquals(AIOForegroundService::class.java.name, started!!.component!!.className)
        // Only create() is called, and the assertions require the service to be in the foreground
        // already after it.
        val service = Robolectric.buildService(AIOForegroundService::class.java, started!!).create().get()
        assertTrue(service.isForeground)
        assertEquals("AIO System Service", shadowOf(service).lastForegroundNotification.channelId)
    }

    @Test
    fun partDroppedWhileOfflineWaitsForTheNetworkAndGoesOnWhenItIsBack() {
        // The network is down before the download is added.
        network(false)
        // The first part request on "/cut1/" drops after 100,000 bytes while the device is
        // offline.
        val model = add("/cut1/clip.bin", "offline.bin")
        tickUntil("waiting") { model.isWaitingForNetwork }
        assertEquals("Waiting for network…", model.statusInfo)
        // Restoring the network must let the waiting part go on and finish the file with every
        // byte.
        network(true)
        tickUntil("finished") { model.status == 4 }
        assertArrayEquals(bytes, File(folder, "offline.bin").readBytes())
    }
}
