package app.core.engines

import android.os.Looper
import app.core.AIOApp
import app.core.engines.browser.bookmarks.BookmarkModel
import app.core.engines.browser.history.AIOHistory
import app.core.engines.browser.history.HistoryModel
import app.core.engines.objectbox.EntityFiles
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import app.core.engines.settings.AIOSettings
import objectbox.ObjectBoxManager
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
        var result: T? = null
        val thread = Thread { result = read() }
        thread.start()
        thread.join()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** Closes the store and starts the app again over the same files. */
    private fun restart() {
        closeStore()
        AIOApp.bookmarks = null
        (RuntimeEnvironment.getApplication() as AIOApp).onCreate()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun changedSettingSurvivesRestart() {
        waitFor("settings loaded") { AIOApp.isReady }
        AIOApp.settings.userInstallationId = "kept-across-restart"
        AIOApp.settings.updateInStorage()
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
        waitFor("bookmarks loaded again") { AIOApp.bookmarks != null }
        assertTrue(AIOApp.bookmarks!!.bookmarkModels.any { it.bookmarkUrl == "https://example.com/saved" })
    }

    /** Waits for the saves and loads queued on the app's storage thread so far. */
    private fun drainStorage() {
        val done = CountDownLatch(1)
        EntityFiles.runInBackground { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    @Test
    fun visitedPageInHistorySurvivesRestart() {
        val app = RuntimeEnvironment.getApplication() as AIOApp
        // the start sequence loads the history once the first screen is up
        AIOHistory.load(app)
        drainStorage()
        val history = AIOApp.history!!
        history.historyLibrary.add(HistoryModel().apply {
            historyUrl = "https://example.com/visited"
            historyTitle = "Visited page"
            historyVisitDateTime = Date()
        })
        history.updateInStorage()
        drainStorage()
        restart()
        AIOApp.history = null
        AIOHistory.load(app)
        drainStorage()
        assertTrue(AIOApp.history!!.historyModels.any { it.historyUrl == "https://example.com/visited" })
    }
}
