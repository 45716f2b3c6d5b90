/*
 * Checks that downloads saved to storage come back into the download system's finished and active
 * lists after a simulated restart, and that the UI and the next download id follow them. A local
 * HTTP server serves the same 200,000 seeded random bytes for every path, and download() queues a
 * model that fetches from it. restart() first waits for pending background storage work, then
 * closes the store. It empties the lists, the model cache and the start callbacks, reruns the
 * application's onCreate, and ticks the main looper until the manager stops initializing. The
 * @After method stops the server and clears both lists so the next test starts empty.
 */
package app.download.cache

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.core.AIOApp
import app.core.generateDownloadId
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.objectbox.EntityFiles
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.AppServices
import testing.AppTestRunner
import testing.ObjectBoxNative

/** Saved downloads are loaded into the download manager's lists when the app starts again. */
@RunWith(AppTestRunner::class)
class SavedDownloadsTest : ObjectBoxNative() {
    /**
     * Seed 5 gives the same content on every run; the tests compare sizes against bytes.size and
     * write prefixes of it as partial files.
     */
    private val bytes = Random(5).nextBytes(200_000)
    /**
     * Port 0 lets the OS pick a free port, read back later through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            ex.sendResponseHeaders(200, if (ex.requestMethod == "HEAD") -1 else bytes.size.toLong())
            if (ex.requestMethod != "HEAD") ex.responseBody.use { it.write(bytes) }
            ex.close()
        }
        start()
    }
    /**
     * A getter, so each use asks AppServices again instead of keeping the object seen at
     * construction.
     */
    private val manager get() = AppServices.getDownloadSystem()

    @After
    fun stop() {
        server.stop(0)
        manager.finishedDownloads.clear()
        manager.activeDownloads.clear()
    }

    /**
     * Polls for up to 20 s: each round advances the paused main looper by 200 ms so posted and
     * delayed work runs, then sleeps 100 ms to let background threads progress; the final assert
     * reports what if the condition still fails.
     */
    private fun tickUntil(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(100)
        }
        assertTrue(what, condition())
    }

    /**
     * Queues a no-op on EntityFiles' background runner and waits up to 10 s for it to run, so
     * later steps do not race saves queued before it.
     */
    private fun drainStorage() {
        val done = CountDownLatch(1)
        EntityFiles.runInBackground { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    /**
     * Points a new model at the local server, with a downloads folder under filesDir that is
     * created if absent, and registers it; the tests then wait for it to finish.
     */
    private fun download(name: String) = DownloadDataModel().apply {
        fileURL = "http://127.0.0.1:${server.address.port}/$name"
        fileName = name
        fileDirectory = File(RuntimeEnvironment.getApplication().filesDir, "downloads").apply { mkdirs() }.path
        manager.addDownload(this)
    }

    /** Starts the app over the same files; lists, model cache and start callbacks are empty again, as in a new process. */
    private fun restart() {
        // Pending saves are let through before closeStore so the reopened store sees them.
        drainStorage()
        closeStore()
        manager.finishedDownloads.clear()
        manager.activeDownloads.clear()
        DownloadModelCache.models.clear()
        val app = RuntimeEnvironment.getApplication() as AIOApp
        // Cleared so onCreate registers its start callbacks afresh instead of adding to those of
        // the first start.
        with(app.callbackRegistry) { componentInitCallbacks.clear(); parallelAppSetupCallbacks.clear(); finalAppSetupCallbacks.clear() }
        app.onCreate()
        // Loading runs asynchronously; isInitializing turning false marks the saved records as
        // loaded.
        tickUntil("loaded") { !manager.isInitializing }
    }

    @Test
    fun finishedDownloadIsListedAgainAfterARestartAndANewOneGetsAFreshId() {
        StartTest.launch(null).get()
        val done = download("done.bin")
        tickUntil("finished") { manager.finishedDownloads.contains(done) }

        restart()
        val activity = StartTest.launch(null).get() as MotherActivity
        activity.findViewById<View>(R.id.btn_tasks_tab).performClick()
        // Passes once a row of the finished ListView shows done.bin, so the restored record must
        // reach the screen, not only the manager's list.
        tickUntil("finished row") {
            val list = activity.downloadsFragment?.view?.findViewById<ListView>(R.id.container_download_tasks_finished)
            list != null && (0 until list.childCount).any {
                list.getChildAt(it).findViewById<TextView>(R.id.txt_file_name).text.toString() == "done.bin"
            }
        }
        // single() also fails if the record was loaded twice.
        val restored = manager.finishedDownloads.single()
        assertEquals(done.downloadId, restored.downloadId)
        assertEquals("Completed", restored.statusInfo)
        // a new download's id, as addDownload takes it
        assertEquals(done.downloadId + 1, AIOApp.INSTANCE.generateDownloadId())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun savedDownloadsWhoseFileIsGoneAreDroppedAndUnfinishedOnesListedAsPaused() {
        StartTest.launch(null).get()
        val gone = download("gone.bin")
        tickUntil("finished") { manager.finishedDownloads.contains(gone) }
        // With its file gone, the restart must drop this finished record.
        gone.destinationFile.delete()
        // a paused download of gone's file, saved, with the given number of bytes on disk, if any
        fun paused(id: Int, name: String, written: Int?) = DownloadDataModel().apply {
            downloadId = id
            fileName = name
            status = 3
            fileDirectory = gone.fileDirectory
            remoteFileInfo = gone.remoteFileInfo
            // Writes the first `it` bytes of the content, e.g. 1000 of the 200,000 for half.bin.
            written?.let { File(fileDirectory, fileName).writeBytes(bytes.copyOf(it)) }
            updateInStorage()
        }
        val unfinished = paused(9, "half.bin", 1000)
        // paused before it wrote a byte: no file yet, and it stays
        val queued = paused(10, "queued.bin", null)
        // a snapshot that no longer decodes (as after an update): the record is read from its JSON
        drainStorage()
        File(EntityFiles.dataFolder(), "9_download.dat").writeText("stale")

        restart()
        // The second restart checks that the state left by the first load comes back the same way
        // again.
        restart()
        assertTrue(manager.finishedDownloads.isEmpty())
        assertEquals(setOf(unfinished.downloadId, queued.downloadId), manager.activeDownloads.map { it.downloadId }.toSet())
        assertEquals(listOf("Paused", "Paused"), manager.activeDownloads.map { it.statusInfo })
        val remote = manager.activeDownloads.first { it.downloadId == unfinished.downloadId }.remoteFileInfo!!
        // remoteFileInfo was copied from gone, so the size is the full 200,000 bytes, not the 1000
        // on disk.
        assertEquals(bytes.size.toLong(), remote.fileSize)
        assertEquals(gone.remoteFileInfo!!.fileName, remote.fileName)
        drainStorage()
        // The listed model files are exactly the two JSON records; gone's record and the stale
        // .dat for 9 are not among them.
        assertEquals(setOf("9_download.json", "10_download.json"), DownloadModelCache.listModelFiles(EntityFiles.dataFolder()).map { it.name }.toSet())
        shadowOf(Looper.getMainLooper()).idle()
    }
}
