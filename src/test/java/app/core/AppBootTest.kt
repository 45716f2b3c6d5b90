/*
 * Checks application start under Robolectric. The first test idles the main looper so the work
 * that onCreate posts can run, then checks the open ObjectBox store, the settings row (polled for
 * up to 10 s because it is written in the background), bookmarks, readiness, analytics and the
 * cloud client. The second test closes the store, rebuilds its files with a settings schema whose
 * property type conflicts with the app's, runs onCreate again and expects a new, usable store with
 * the app's own model.
 */
package app.core

import android.os.Looper
import app.analytics.DownloadAnalytics
import app.cloud.CloudSyncManager
import app.core.engines.settings.AIOSettings
import io.objectbox.BoxStore
import io.objectbox.model.PropertyFlags
import io.objectbox.model.PropertyType
import objectbox.ObjectBoxManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import testing.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.ObjectBoxNative
import java.io.File

@RunWith(AppTestRunner::class)
class AppBootTest : ObjectBoxNative() {
    @Test
    fun bootOpensStoreLoadsSettingsAndBookmarksAndGetsReady() {
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AIOApp)
        val store = ObjectBoxManager.boxStore
        assertNotNull(store)
        assertFalse(store.isClosed)
        // the settings row is written back at load (in the background), so it reaches the store
        assertNotNull(AIOApp.settings)
        val settingsBox = store.boxFor(AIOSettings::class.java)
        val until = System.currentTimeMillis() + 10_000
        // Polls every 50 ms; the assertion after the loop reports a timeout.
        while (settingsBox.count() == 0L && System.currentTimeMillis() < until) Thread.sleep(50)
        assertTrue(settingsBox.count() >= 1)
        assertNotNull(AIOApp.bookmarks)
        assertTrue(AIOApp.isReady)
        assertNotNull(DownloadAnalytics.firebaseAnalytics)
        val client = CloudSyncManager.getSupabaseClient()
        // Only the host of the client's URL is compared, so the port and path may differ.
        assertEquals("127.0.0.1", java.net.URI(client.supabaseHttpUrl).host)
    }

    @Test
    fun schemaErrorWipesTheStoreAndRebuildsIt() {
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication() as AIOApp
        val old = ObjectBoxManager.boxStore
        // androidContext() keeps the store in <files>/objectbox/objectbox
        val dir = File(File(app.filesDir, "objectbox"), "objectbox").path
        assertTrue(File(dir).isDirectory)
        // The store is closed before its files are deleted, because BoxStore.deleteAllFiles
        // refuses a directory whose store is still open.
        old.close()
        // Clears the manager's reference, so it holds no closed store when onCreate runs again.
        ObjectBoxManager.boxStore = null
        // the same settings entity (ids as in MyObjectBox) with userInstallationId as a number,
        // not the String that the app's model has
        val mb = io.objectbox.ModelBuilder()
        mb.entity("AIOSettings").id(1, 5859520049495032366L).lastPropertyId(2, 8662162876929210614L).apply {
            property("id", PropertyType.Long.toInt()).id(1, 5536534779022978228L).flags(PropertyFlags.ID)
            property("userInstallationId", PropertyType.Long.toInt()).id(2, 8662162876929210614L)
        }.entityDone()
        mb.lastEntityId(1, 5859520049495032366L)
        BoxStore.deleteAllFiles(File(dir))
        // Building a store with this model writes the conflicting schema to disk; closing it
        // leaves the files for the app's next open.
        io.objectbox.BoxStoreBuilder(mb.build()).directory(File(dir)).build().close()

        // Runs the application's start again by hand, over the altered files.
        app.onCreate()
        shadowOf(Looper.getMainLooper()).idle()
        val rebuilt = ObjectBoxManager.boxStore
        assertNotNull(rebuilt)
        assertNotSame(old, rebuilt)
        assertFalse(rebuilt.isClosed)
        // the rebuilt store has the app's own model again
        val box = rebuilt.boxFor(AIOSettings::class.java)
        // Storing a String in userInstallationId only works if the rebuilt schema has the app's
        // String type; a count of exactly one shows the wiped store held no earlier row with this
        // value.
        box.put(AIOSettings().apply { userInstallationId = "after-rebuild" })
        assertEquals(1, box.all.count { it.userInstallationId == "after-rebuild" })
    }
}
