package app.ui.privatefiles

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.objectbox.EntityFiles
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import helpers.AppContextHolder
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shared.AppServices
import testing.AppTestRunner
import testing.ObjectBoxNative

/** The downloads tab (page 2 of the main screen): its active list, finished list and private vault. */
@RunWith(AppTestRunner::class)
class DownloadsTabTest : ObjectBoxNative() {
    private val bytes = Random(3).nextBytes(1_500_000)
    private lateinit var server: HttpServer
    private lateinit var folder: File

    /** Serves [bytes] with HEAD and Range honoured. */
    @Before
    fun serve() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        folder = File(RuntimeEnvironment.getApplication().filesDir, "downloads").apply { mkdirs() }
    }

    @After
    fun stop() {
        val manager = AppServices.getDownloadSystem()
        runBlocking { (manager.activeTasks + manager.pausedTasks).forEach { manager.pauseDownload(it.getDataModel()) } }
        server.stop(0)
        val done = CountDownLatch(1)
        EntityFiles.runInBackground { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        manager.finishedDownloads.clear()
        manager.activeDownloads.clear()
    }

    private fun handle(ex: HttpExchange) {
        val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
        val from = range?.get(0)?.toLong() ?: 0L
        val to = range?.getOrNull(1)?.takeIf { it.isNotEmpty() }?.toLong() ?: (bytes.size - 1L)
        ex.responseHeaders.add("Accept-Ranges", "bytes")
        if (range != null) ex.responseHeaders.add("Content-Range", "bytes $from-$to/${bytes.size}")
        val length = to - from + 1
        ex.sendResponseHeaders(if (range != null) 206 else 200, if (ex.requestMethod == "HEAD") -1 else length)
        try {
            if (ex.requestMethod != "HEAD") ex.responseBody.use { it.write(bytes, from.toInt(), length.toInt()) }
        } catch (e: java.io.IOException) {
            // the download was paused
        }
        ex.close()
    }

    /** Lets the app's 200 ms ticker run on the main looper until [condition] holds. */
    private fun tickUntil(what: String, seconds: Int = 20, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000L
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(180)
        }
        assertTrue(what, condition())
    }

    /** A download of the served bytes, slowed to [speed] bytes a second. */
    private fun download(name: String, speed: Long = 60_000) = DownloadDataModel().apply {
        fileURL = "http://127.0.0.1:${server.address.port}/$name"
        siteReferrer = "https://example.com/watch"
        fileName = name
        fileDirectory = folder.path
        globalSettings.downloadMaxNetworkSpeed = speed
        AppServices.getDownloadSystem().addDownload(this)
    }

    /** Starts the app and opens the downloads tab as the user does. */
    private fun downloadsTab(): Pair<MotherActivity, PrivateFilesFragment> {
        val activity = StartTest.launch(null).get() as MotherActivity
        activity.findViewById<View>(R.id.btn_tasks_tab).performClick()
        tickUntil("downloads tab") {
            activity.downloadsFragment?.view?.findViewById<View>(R.id.container_main_layout)?.visibility == View.VISIBLE &&
                activity.downloadsFragment!!.childFragmentManager.fragments.isNotEmpty()
        }
        return activity to activity.downloadsFragment!!
    }

    private fun rows(tab: PrivateFilesFragment) = tab.view!!.findViewById<LinearLayout>(R.id.container_download_tasks_queue)!!

    private fun status(row: View) = row.findViewById<TextView>(R.id.txt_download_status).text.toString()

    @Test
    fun activeRowsFollowTheDownloadsAndATapPausesOrResumes() {
        val (_, tab) = downloadsTab()
        val model = download("clip.mp4")
        tab.viewPager.currentItem = 1
        tickUntil("a row with progress") { rows(tab).childCount == 1 && status(rows(tab).getChildAt(0)).contains("%") }
        val row = rows(tab).getChildAt(0)
        assertEquals("clip.mp4", row.findViewById<TextView>(R.id.txt_file_name).text.toString())
        val first = status(row)
        tickUntil("updated on the timer") { status(row) != first && status(row).contains("/s") }

        row.performClick()
        tickUntil("paused") { model.status == 3 && status(row) == "Paused" }
        row.performClick()
        tickUntil("running again") { model.isRunning && status(row).contains("%") }
    }
}
