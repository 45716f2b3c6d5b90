/*
 * Each test changes data through the app's own updateInStorage calls, waits until the change is in
 * ObjectBox, then restarts the app over the same files and checks the reloaded values. Saves run
 * on the app's storage thread: drainStorage queues a latch behind them, and inStore reads the
 * store on a thread of its own. restart() closes the store, clears the in-memory bookmarks and
 * runs AIOApp.onCreate again. The download test also checks that the child rows of a download
 * record are stored, read back and deleted along with it.
 */
package app.core.engines

import android.os.Looper
import app.core.AIOApp
import app.core.StartupManager
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.downloader.RemoteFileInfo
import app.core.engines.video_parser.parsers.VideoFormat
import app.core.engines.video_parser.parsers.VideoInfo
import app.download.cache.DownloadModelCache
import app.download.cache.DownloadRepository
import app.profile.store.UserProfileSupport
import app.core.engines.browser.bookmarks.BookmarkModel
import app.core.engines.browser.history.HistoryModel
import app.core.engines.objectbox.EntityFiles
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import app.core.engines.settings.AIOSettings
import objectbox.ObjectBoxManager
import shared.AppServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import testing.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.ObjectBoxNative

/** Data saved through the app's own calls is there again after the app starts anew. */
@RunWith(AppTestRunner::class)
class StoresTest : ObjectBoxNative() {
    /**
     * Up to 10 s of real time; idle() runs only the main-looper tasks due now, without moving the
     * virtual clock on.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, condition())
    }

    /** Reads the store on a thread of its own, as the app's background saves do. */
    private fun <T> inStore(read: () -> T): T {
        var result: Result<T>? = null
        // runCatching captures any exception thrown on the other thread, including a failed
        // assertion, so that getOrThrow rethrows it on the test thread.
        val thread = Thread { result = runCatching(read) }
        thread.start()
        // join() also makes the result written on the other thread visible here before it is read.
        thread.join()
        return result!!.getOrThrow()
    }

    /** Closes the store and starts the app again over the same files. */
    private fun restart() {
        closeStore()
        // Cleared so that the check after the restart can only pass on bookmarks loaded anew.
        AIOApp.bookmarks = null
        (RuntimeEnvironment.getApplication() as AIOApp).onCreate()
        // Runs the main-looper work that the new onCreate posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun changedSettingSurvivesRestart() {
        waitFor("settings loaded") { AIOApp.isReady }
        AIOApp.settings.userInstallationId = "kept-across-restart"
        AIOApp.settings.updateInStorage()
        // Waits for the row to be in the store, not just in memory, because the restart reads the
        // values back from the files.
        waitFor("settings saved") {
            inStore {
                ObjectBoxManager.getStore().boxFor(AIOSettings::class.java).all
                    .any { it.userInstallationId == "kept-across-restart" }
            }
        }
        restart()
        assertEquals("kept-across-restart", AIOApp.settings.userInstallationId)
    }

    @Test
    fun addedBookmarkSurvivesRestart() {
        // a first start fills the bookmarks with the preloaded sites in the background
        waitFor("bookmarks loaded") { AIOApp.bookmarks?.bookmarkModels?.isNotEmpty() == true }
        val bookmarks = AIOApp.bookmarks!!
        bookmarks.bookmarkLibrary.add(BookmarkModel().apply {
            bookmarkName = "Saved page"
            bookmarkUrl = "https://example.com/saved"
        })
        bookmarks.updateInStorage()
        waitFor("bookmark saved") {
            inStore {
                ObjectBoxManager.getStore().boxFor(BookmarkModel::class.java).all
                    .any { it.bookmarkUrl == "https://example.com/saved" }
            }
        }
        restart()
        // Bookmarks load in the background after a restart, so they are polled.
        waitFor("bookmark loaded again") {
            AIOApp.bookmarks?.bookmarkModels?.any { it.bookmarkUrl == "https://example.com/saved" } == true
        }
    }

    /** Waits for the saves and loads queued on the app's storage thread so far. */
    private fun drainStorage() {
        val done = CountDownLatch(1)
        EntityFiles.runInBackground { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    @Test
    fun visitedPageInHistorySurvivesRestart() {
        // the app's start loads the history
        drainStorage()
        // The history must exist once the start's load has drained.
        val history = AIOApp.history!!
        history.historyLibrary.add(HistoryModel().apply {
            historyUrl = "https://example.com/visited"
            historyTitle = "Visited page"
            historyVisitDateTime = Date()
        })
        history.updateInStorage()
        // The drain puts the saved visit on disk before the restart.
        drainStorage()
        // Cleared so the assertion can only see history reloaded after the restart.
        AIOApp.history = null
        restart()
        // Waits for the history load queued by the restart.
        drainStorage()
        assertTrue(AIOApp.history!!.historyModels.any { it.historyUrl == "https://example.com/visited" })
    }

    @Test
    fun savedUserProfileSurvivesRestart() {
        val profile = UserProfileSupport.getUserProfile()
        profile.userFullName = "Kept Name"
        profile.updateInStorage()
        drainStorage()
        restart()
        // Cleared after the restart, so the profile checked below must come from the load started
        // next.
        AIOApp.userProfile = null
        // a new process's start sequence, which the first screen starts after a resume
        StartupManager().initialize()
        // Waits for the profile load that initialize queued.
        drainStorage()
        assertEquals("Kept Name", UserProfileSupport.getUserProfile().userFullName)
    }

    @Test
    fun downloadRecordWithItsRowsIsSavedReadBackAndDeleted() {
        val app = RuntimeEnvironment.getApplication() as AIOApp
        val model = DownloadDataModel().apply {
            downloadId = 41
            fileName = "clip.mp4"
            fileURL = "https://example.com/clip.mp4"
            videoInfo = VideoInfo(
                videoTitle = "Clip", videoUrl = fileURL,
                videoFormats = listOf(VideoFormat(formatId = "18"), VideoFormat(formatId = "22"))
            )
            videoFormat = VideoFormat(formatId = "22")
            remoteFileInfo = RemoteFileInfo().apply { fileSize = 1234 }
            // its file is on disk, so the start's load keeps the record
            fileDirectory = app.filesDir.path
            // Writing a few bytes creates the destination file.
            destinationFile.writeText("part")
        }
        // saved again on each change, as a running download is
        model.updateInStorage()
        model.status = 3
        // The counts below show that a second save updates the record's rows instead of adding new
        // ones: exactly two formats and one settings row.
        model.updateInStorage()
        drainStorage()
        // The id is read after the drain, once the save has assigned it.
        val id = model.id
        assertTrue(id > 0)
        inStore {
            // The video info is linked to the record by downloadDataModelDBId, and its two formats
            // ("18" and "22") are linked to the video info by parentVideoInfoId.
            val info = DownloadRepository.getVideoInfoBox().all.single { it.downloadDataModelDBId == id }
            assertEquals(2, DownloadRepository.getVideoFormatBox().all.count { it.parentVideoInfoId == info.id })
            // The chosen format is a separate row linked directly to the record, holding "22".
            assertEquals("22", DownloadRepository.getVideoFormatBox().all.single { it.downloadDataModelDBId == id }.formatId)
            assertEquals(1234L, DownloadRepository.getRemoteFileInfoBox().all.single { it.downloadDataModelDBId == id }.fileSize)
            assertEquals(1, DownloadRepository.getSettingsBox().all.count { it.downloadDataModelDBId == id })
        }

        restart()
        // The restarted app loads its saved downloads in the background; the wait lets that load
        // finish first.
        waitFor("start's load") { !AppServices.getDownloadSystem().isInitializing }
        AppServices.getDownloadSystem().activeDownloads.clear()
        // Reads each model file found in filesDir by hand, filling DownloadModelCache.models.
        DownloadModelCache.listModelFiles(app.filesDir).forEach { DownloadModelCache.loadModelFile(it) }
        drainStorage()
        val restored = DownloadModelCache.models.values.single { it.downloadId == 41 }
        assertEquals("https://example.com/clip.mp4", restored.fileURL)
        assertEquals("22", restored.videoFormat!!.formatId)
        assertEquals(1234L, restored.remoteFileInfo!!.fileSize)

        // The same database id shows the reloaded model refers to the stored record rather than to
        // a new copy.
        assertEquals(id, restored.id)

        // Deleting the model must remove the record, every child row and its model file, as the
        // checks below show.
        restored.deleteModelFromDisk()
        drainStorage()
        inStore {
            assertTrue(DownloadRepository.getDownloadBox().get(id) == null)
            assertTrue(DownloadRepository.getVideoInfoBox().all.isEmpty())
            assertTrue(DownloadRepository.getVideoFormatBox().all.isEmpty())
            assertTrue(DownloadRepository.getRemoteFileInfoBox().all.isEmpty())
            assertTrue(DownloadRepository.getSettingsBox().all.none { it.downloadDataModelDBId == id })
        }
        assertTrue(DownloadModelCache.listModelFiles(app.filesDir).isEmpty())
    }
}
