/*
 * Drives the settings page's account and cloud-sync features end to end under Robolectric, against
 * the Supabase-style server whose address comes from the aio.supabase.url system property. Before
 * each test, newProcess gives CloudSyncManager a fresh lazy client, clears AIOApp.userProfile and
 * marks the active network as having internet. Each test acts on the UI through the
 * SettingsTesting helpers (click, dialog, clickIn, open, idle, restart), then checks the result
 * both in app state and on the server. The server is read through standIn, which returns a body
 * only on HTTP 200, and through rows, which parses table rows as JSON. waitFor polls a condition
 * while idling the app, because sign-in, uploads and restores finish off the main thread.
 */
package app.ui.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.core.engines.supabase.SupabaseUploadWorker
import androidx.work.impl.close
import app.cloud.CloudSyncManager
import app.core.AIOApp
import app.core.engines.browser.bookmarks.BookmarkModel
import app.core.engines.downloader.DownloadDataModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import shared.AppServices
import app.database.ServiceFactory
import app.ui.main.MotherActivity
import app.ui.others.information.UserFeedbackActivity
import com.aio.video_downloader.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import helpers.AppContextHolder
import io.objectbox.BoxStore
import io.github.jan.supabase.auth.auth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import testing.AppTestRunner
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.util.Date
import kotlin.math.abs
import org.robolectric.annotation.GraphicsMode

/**
 * The account and cloud sync jobs, from the settings page, against the Supabase stand-in server
 * (stubs/test/standin/supabase), which AppTestRunner starts and the app's setting points at.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountSyncTest : SettingsTesting() {
    /**
     * Base URL of the server. The !! makes each test fail at construction if the property was not
     * set.
     */
    private val server = System.getProperty("aio.supabase.url")!!

    /** Each test is a new process: its own client and profile. */
    @Before
    fun newProcess() {
        // A new lazy holder means the first use in this test builds a client, instead of reusing
        // one that an earlier test signed in.
        CloudSyncManager.clientHolder = lazy(ServiceFactory(19))
        // With no profile held, getUserProfileSession starts this test from an unsigned state.
        AIOApp.userProfile = null
        // the device is online (the account features need a network with internet)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The capability is attached to connectivity.activeNetwork, so the app sees internet on
        // the network it actually queries.
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    /**
     * Clears the profile again, so a signed-in session in the static AIOApp does not carry into
     * the next test.
     */
    @After
    fun endProcess() {
        AIOApp.userProfile = null
    }

    /**
     * GETs the server path under /standin/ and returns the body as text, or null for any status
     * other than 200. Tests treat null as 'not there yet', for example when no code has been
     * recorded for a phone.
     */
    private fun standIn(path: String): String? {
        val connection = URI("$server/standin/$path").toURL().openConnection() as HttpURLConnection
        return if (connection.responseCode == 200) connection.inputStream.readBytes().decodeToString() else null
    }

    /**
     * Fetches table rows with a filter such as user_id=eq.<id>&data_model_name=eq.AIOBookmarks and
     * parses them as a JSON array. The !! turns a non-200 answer into a NullPointerException.
     */
    private fun rows(table: String, filter: String): JsonArray =
        JsonParser.parseString(standIn("rows/$table?$filter")!!).asJsonArray

    /**
     * Polls check until it is true and fails with 'waited for <what>' once the deadline passes.
     * With the default, the deadline is now plus 20000 ms. The check runs before any wait, so a
     * condition that is already true returns at once.
     */
    private fun waitFor(what: String, seconds: Int = 20, check: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000L
        while (!check()) {
            // The deadline is checked only after a false result, so one last check always runs
            // before the test fails.
            assertTrue("waited for $what", System.currentTimeMillis() < until)
            // the app's clock goes on about as fast as the real one
            idle(100)
            // Each round advances the app's clock by 100 ms and also sleeps 80 ms of real time, so
            // both the main looper and the background threads make progress.
            Thread.sleep(80)
        }
    }

    private fun lastToast() = ShadowToast.getTextOfLatestToast()

    /** Types the number and the code the stand-in "texted" into the registration dialog. */
    private fun signIn(activity: MotherActivity, phone: String) {
        click(activity, R.id.btn_login_register_to_cloud)
        val dialog = dialog()
        // Lets the dialog finish showing before its field is filled.
        idle(600)
        dialog.findViewById<EditText>(R.id.edit_field_phone_number).setText(phone)
        clickIn(dialog, R.id.btn_register_account)
        // The code is read a second time, once it exists, so that it can be typed into the
        // password field.
        waitFor("the code") { standIn("otp?phone=91$phone") != null }
        dialog.findViewById<EditText>(R.id.edit_field_password).setText(standIn("otp?phone=91$phone"))
        clickIn(dialog, R.id.btn_register_account)
        // Returns only after the profile is verified. The last idle lets the screen react to the
        // sign-in before the caller continues.
        waitFor("the verified profile") { AIOApp.getUserProfileSession().isUserAccountVerified }
        idle()
    }

    private fun accountScreen(activity: MotherActivity) = open(activity, R.id.btn_login_register_to_cloud)

    /**
     * Rows the user uploaded under one data model name. Tests compare its size with the number of
     * uploads they expect.
     */
    private fun dataModel(userId: String, name: String): JsonArray =
        rows("data_models", "user_id=eq.$userId&data_model_name=eq.$name")

    @Test
    fun phoneSignInSendsTheCodeAndVerifiesTheProfile() {
        val activity = settingsPage()
        click(activity, R.id.btn_login_register_to_cloud)
        val dialog = dialog()
        // the button is off while the field is empty, and on once a number is typed
        idle(600)
        assertFalse(dialog.findViewById<View>(R.id.btn_register_account).isEnabled)
        dialog.findViewById<EditText>(R.id.edit_field_phone_number).setText("98765")
        clickIn(dialog, R.id.btn_register_account)
        // Five digits are refused on the device: a toast appears and no code is recorded on the
        // server for 9198765.
        assertEquals(activity.getString(R.string.title_enter_valid_phone_number), lastToast())
        assertNull(standIn("otp?phone=9198765"))

        // A number with a country code, spaces and a dash is accepted and reduced to 919876543210,
        // the key under which the server stores the code.
        dialog.findViewById<EditText>(R.id.edit_field_phone_number).setText("+91 98765-43210")
        clickIn(dialog, R.id.btn_register_account)
        waitFor("the code") { standIn("otp?phone=919876543210") != null }
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.container_edit_field_password).visibility)
        val code = standIn("otp?phone=919876543210")!!
        // Chooses a code that cannot match the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        val wrong = if (code == "000000") "111111" else "000000"
        dialog.findViewById<EditText>(R.id.edit_field_password).setText(wrong)
        clickIn(dialog, R.id.btn_register_account)
        waitFor("the refusal") { lastToast() == activity.getString(R.string.title_registration_failed) }
        // A wrong code shows the failure toast and leaves the profile unverified.
        assertFalse(AIOApp.getUserProfileSession().isUserAccountVerified)

        dialog.findViewById<EditText>(R.id.edit_field_password).setText(code)
        clickIn(dialog, R.id.btn_register_account)
        waitFor("the verified profile") { AIOApp.getUserProfileSession().isUserAccountVerified }
        idle()
        val profile = AIOApp.getUserProfileSession()
        // The server's user record for this number. Its id must become the profile's server id.
        val user = JsonParser.parseString(standIn("user?phone=919876543210")).asJsonObject
        assertEquals(user["id"].asString, profile.uniqueUserServerId)
        assertTrue(profile.isPhoneVerified)
        // A successful sign-in closes the dialog, and the settings row's label then changes to the
        // account-details title.
        assertFalse(dialog.isShowing)
        waitFor("the account label") {
            activity.findViewById<TextView>(R.id.txt_login_register_to_cloud).text.toString() ==
                activity.getString(R.string.title_user_account_details)
        }
    }

    @Test
    fun accountDetailsSaveTogglesNameAndPicture() {
        val activity = settingsPage()
        signIn(activity, "9000000001")
        val account = accountScreen(activity)
        // Each pair is a switch row on the account screen and a reader for the setting that row
        // should flip.
        val toggles = listOf(
            R.id.btn_sync_bookmarks to { AIOApp.settings.isBrowserBookmarkCloudSyncEnabled },
            R.id.btn_sync_in_app_settings to { AIOApp.settings.isInAppSettingsCloudSyncEnabled },
            R.id.btn_sync_cloud to { AIOApp.settings.isSupabaseCloudSyncEnabled },
            R.id.btn_sync_search_history to { AIOApp.settings.isInAppSearchHistoryCloudSyncEnabled },
            R.id.btn_sync_browser_history to { AIOApp.settings.isBrowserHistoryCloudSyncEnabled },
            R.id.btn_sync_download_logs to { AIOApp.settings.isDownloadLogsCloudSyncEnabled },
        )
        // Clicks each row once, checks that its setting inverted, and keeps the new values for the
        // check after restart.
        val flipped = toggles.map { (row, value) ->
            val before = value()
            click(account, row)
            assertEquals(!before, value())
            !before
        }

        // the name: 3 to 30 characters, saved on the server and in the profile
        click(account, R.id.btn_user_full_name)
        val nameDialog = dialog()
        // Three refusals, each with its own toast: empty, two characters (below the minimum of 3),
        // and 31 characters (above the maximum of 30).
        for ((name, message) in listOf("" to R.string.title_username_cant_be_empty, "Al" to R.string.title_username_too_short,
                "x".repeat(31) to R.string.title_username_too_long)) {
            nameDialog.findViewById<EditText>(R.id.edit_field_name).setText(name)
            clickIn(nameDialog, R.id.btn_dialog_positive_container)
            // (the sign-in's restore may tell its own result meanwhile)
            assertTrue(ShadowToast.showedToast(account.getString(message)))
        }
        nameDialog.findViewById<EditText>(R.id.edit_field_name).setText("Alice Cloud")
        clickIn(nameDialog, R.id.btn_dialog_positive_container)
        // The name is saved asynchronously, so the test waits until the account screen displays
        // it.
        waitFor("the saved name") { account.findViewById<TextView>(R.id.txt_user_full_name).text.toString() == "Alice Cloud" }
        val user = JsonParser.parseString(standIn("user?phone=919000000001")).asJsonObject
        // The name is stored both in the server user's user_metadata.full_name and in the local
        // profile.
        assertEquals("Alice Cloud", user["user_metadata"].asJsonObject["full_name"].asString)
        assertEquals("Alice Cloud", AIOApp.getUserProfileSession().userFullName)

        // the picture: the picker's result is uploaded and the avatar shows it
        click(account, R.id.btn_change_profile_picture)
        // An 8x8 PNG filled with the opaque colour 0x3366CC is written to the cache and serves as
        // the image the picker returns.
        val picked = File(account.cacheDir, "picked.png")
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, picked.outputStream())
        // The change-picture click must have started a GET_CONTENT request. Answering it with
        // RESULT_OK and the file's URI hands the picked image back to the screen.
        val request = shadowOf(account).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(account).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor("the picture link") { AIOApp.getUserProfileSession().profileImageFileLink.isNotEmpty() }
        val id = AIOApp.getUserProfileSession().uniqueUserServerId
        // The upload is stored under profile-pictures/users/<id>/profile.jpg, so the picked PNG
        // arrives as JPEG.
        assertNotNull(standIn("object/profile-pictures/users/$id/profile.jpg"))
        waitFor("the avatar") { lastToast() == account.getString(R.string.title_profile_picture_updated) }
        // the avatar shows the uploaded picture (its middle is the picked colour, within the JPEG's loss)
        waitFor("the avatar image") {
            // A missing drawable, or one that is not a BitmapDrawable, yields pixel 0, which fails
            // the colour check and keeps the wait going.
            val bitmap = (account.findViewById<ImageView>(R.id.img_user_avatar).drawable as? BitmapDrawable)?.bitmap
            val middle = bitmap?.getPixel(bitmap.width / 2, bitmap.height / 2) ?: 0
            // Each channel must be within 15 of 0x33, 0x66 and 0xCC. For example, a red of 0x40
            // (64) differs from 0x33 (51) by 13 and passes.
            abs(Color.red(middle) - 0x33) < 16 && abs(Color.green(middle) - 0x66) < 16 && abs(Color.blue(middle) - 0xCC) < 16
        }

        // After a restart, each switch must still hold its flipped value, which shows the toggles
        // are persisted.
        restart()
        toggles.forEachIndexed { i, (_, value) -> assertEquals("switch $i after a restart", flipped[i], value()) }
    }

    @Test
    fun syncedDataIsUploadedByTheWorkerAndItsFileDeleted() {
        val activity = settingsPage()
        signIn(activity, "9000000002")
        val account = accountScreen(activity)
        // Clicks the bookmark, browser-history, download-log and in-app-settings sync switches.
        // The checks below expect uploads for each of these.
        click(account, R.id.btn_sync_bookmarks)
        click(account, R.id.btn_sync_browser_history)
        click(account, R.id.btn_sync_download_logs)
        click(account, R.id.btn_sync_in_app_settings)
        val id = AIOApp.getUserProfileSession().uniqueUserServerId

        // Adds a bookmark and saves bookmarks and history, so the bookmark row can later be found
        // by its URL.
        AppContextHolder.getAIOBookmarks().bookmarkModels.add(BookmarkModel().apply {
            bookmarkName = "Synced page"; bookmarkUrl = "https://example.com/synced"; bookmarkCreationDate = Date()
        })
        AppContextHolder.getAIOBookmarks().updateInStorage()
        AppContextHolder.getAioHistory().updateInStorage()
        // two finished downloads' logs, a row each (the files are served by a local server)
        val files = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The length given in the headers matches the 4096 bytes written, so each response ends
        // cleanly.
        files.createContext("/") { ex -> ex.sendResponseHeaders(200, 4096); ex.responseBody.use { it.write(ByteArray(4096)) } }
        files.start()
        for (name in listOf("clip.bin", "clip2.bin")) AppServices.getDownloadSystem().addDownload(DownloadDataModel().apply {
            fileURL = "http://127.0.0.1:${files.address.port}/$name"
            fileName = name
            fileDirectory = File(account.filesDir, "downloads").apply { mkdirs() }.path
        })
        // The server is stopped in finally, so a timeout does not leave it listening.
        try {
            waitFor("the download log rows") { dataModel(id, "DownloadDataModel").size() == 2 }
        } finally {
            files.stop(0)
        }

        // Exactly one row is expected per name for bookmarks, history and settings.
        for (name in listOf("AIOBookmarks", "AIOHistory", "AIOSettings")) {
            waitFor("the $name row") { dataModel(id, name).size() == 1 }
        }
        assertTrue(dataModel(id, "AIOBookmarks")[0].asJsonObject["data_model_json"].asString.contains("https://example.com/synced"))
        val logs = dataModel(id, "DownloadDataModel").map { it.asJsonObject["data_model_json"].asString }
        // Each log row holds one download's JSON, identified by its quoted file name.
        assertTrue(logs.size == 2 && logs.any { "\"clip.bin\"" in it } && logs.any { "\"clip2.bin\"" in it })
        // The uploaded settings JSON records that in-app settings sync is on.
        assertTrue(dataModel(id, "AIOSettings")[0].asJsonObject["data_model_json"].asString.contains("\"isInAppSettingsCloudSyncEnabled\":true"))
        val folder = File(account.filesDir, "cloud_uploads")
        // The files queued in cloud_uploads must be deleted after upload. listFiles returning null
        // for a missing folder also counts as empty.
        waitFor("the sent files deleted") { folder.listFiles().isNullOrEmpty() }
        waitFor("the finished work") {
            // All work tagged AIOBookmarks must have succeeded, and there must be at least one
            // such work item.
            WorkManager.getInstance(account).getWorkInfosByTag("AIOBookmarks").get().let { done ->
                done.isNotEmpty() && done.all { it.state == WorkInfo.State.SUCCEEDED }
            }
        }
    }

    @Test
    fun aFailedUploadIsRetriedAndKeepsItsFileButAMissingFileEndsTheWork() {
        // bookmarks sync is on but nobody is signed in: the upload has no user id and fails
        val activity = settingsPage()
        // Sync is switched on directly in settings with no sign-in, so the upload fails.
        AIOApp.settings.isBrowserBookmarkCloudSyncEnabled = true
        AppContextHolder.getAIOBookmarks().updateInStorage()
        val work = WorkManager.getInstance(activity)
        // A retry shows up as work back in ENQUEUED with a runAttemptCount of 1 or more.
        waitFor("a retried upload") {
            work.getWorkInfosByTag("AIOBookmarks").get().any { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount >= 1 }
        }
        // Exactly one file remains in cloud_uploads after the failure, so the retry still has
        // something to send.
        assertEquals(1, File(activity.filesDir, "cloud_uploads").listFiles()!!.size)

        // a file that is gone can't be sent later either: no retry
        val gone = OneTimeWorkRequestBuilder<SupabaseUploadWorker>().setInputData(workDataOf(
            "data_model_name" to "AIOHistory", "data_model_json_file_path" to File(activity.filesDir, "gone.json").path)).build()
        work.enqueue(gone)
        // This work ends as FAILED instead of being retried.
        waitFor("the failed work") { work.getWorkInfoById(gone.id).get()!!.state == WorkInfo.State.FAILED }
    }

    @Test
    fun aFreshInstallSignedInToTheSameAccountGetsItsDataBack() {
        var activity = settingsPage()
        signIn(activity, "9000000003")
        val id = AIOApp.getUserProfileSession().uniqueUserServerId
        click(accountScreen(activity), R.id.btn_sync_bookmarks)
        AppContextHolder.getAIOBookmarks().bookmarkModels.add(BookmarkModel().apply {
            bookmarkName = "Kept in the cloud"; bookmarkUrl = "https://example.com/kept"; bookmarkCreationDate = Date()
        })
        AppContextHolder.getAIOBookmarks().updateInStorage()
        // The upload is confirmed on the server before the local data is wiped.
        waitFor("the bookmarks row") { dataModel(id, "AIOBookmarks").size() == 1 }

        // a fresh install: the app's data is gone, a new process starts
        restart()
        // The ObjectBox store is closed before its files are deleted. Then app files, shared
        // preferences and the saved Supabase session are removed, and the static bookmarks,
        // profile and client are cleared, so onCreate runs as on a fresh install.
        closeStore()
        val app = RuntimeEnvironment.getApplication()
        BoxStore.deleteAllFiles(app, null)
        app.filesDir.deleteRecursively()
        File(app.applicationInfo.dataDir, "shared_prefs").deleteRecursively()
        // commit writes the cleared session synchronously, before onCreate runs.
        app.getSharedPreferences("supabase_session", 0).edit().clear().commit()
        AIOApp.bookmarks = null
        AIOApp.userProfile = null
        CloudSyncManager.clientHolder = lazy(ServiceFactory(19))
        (app as AIOApp).onCreate()
        waitFor("the bookmarks load") { AIOApp.bookmarks != null }
        // Once loaded, the bookmarks must not contain the kept URL, so its later return can only
        // come from the server.
        assertFalse(AppContextHolder.getAIOBookmarks().bookmarkModels.any { it.bookmarkUrl == "https://example.com/kept" })

        activity = settingsPage()
        signIn(activity, "9000000003")
        // Signing in with the same number gives the same server id.
        assertEquals(id, AIOApp.getUserProfileSession().uniqueUserServerId)
        waitFor("the restored bookmarks") {
            AppContextHolder.getAIOBookmarks().bookmarkModels.any { it.bookmarkUrl == "https://example.com/kept" }
        }
        waitFor("the restore's message") { lastToast() == activity.getString(R.string.title_cloud_data_restored) }
    }

    @Test
    fun signOutResetsTheLocalProfile() {
        val activity = settingsPage()
        signIn(activity, "9000000004")
        val account = accountScreen(activity)
        click(account, R.id.btn_sign_out)
        // Sign-out finishes the account screen.
        waitFor("the sign-out") { account.isFinishing }
        val profile = AIOApp.getUserProfileSession()
        assertFalse(profile.isUserAccountVerified)
        // After sign-out, the id and phone are empty strings, not null.
        assertEquals("", profile.uniqueUserServerId)
        assertEquals("", profile.userPhoneNumber)
        // The Supabase client no longer holds a session.
        assertNull(CloudSyncManager.getSupabaseClient().auth.currentSessionOrNull())
    }

    @Test
    fun crashReportsAndFeedbackAreSentThroughTheClient() {
        val activity = settingsPage()
        // Calls the installed default uncaught-exception handler directly with an exception, as a
        // crash would, without throwing on the test thread.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("crash for the report"))
        waitFor("the crash report") {
            rows("crash_reports_and_feedbacks", "report_type=eq.crash").any { it.asJsonObject["report"].asString.contains("crash for the report") }
        }

        // The feedback screen is opened from its settings row. The typed message is sent with the
        // right action-bar button.
        val feedback = open(activity, R.id.btn_open_feedback) as UserFeedbackActivity
        feedback.messageField.setText("The cloud sync works")
        click(feedback, R.id.btn_right_actionbar)
        waitFor("the feedback") {
            rows("crash_reports_and_feedbacks", "report_type=eq.feedback").any { it.asJsonObject["report"].asString.contains("The cloud sync works") }
        }
        waitFor("the thanks") { lastToast() == feedback.getString(R.string.title_feedbacks_sent_successfully) }
    }
}
