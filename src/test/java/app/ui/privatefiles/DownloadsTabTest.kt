/*
 * Exercises the main screen's downloads tab under Robolectric, against a local HTTP server that
 * serves one fixed block of random bytes and honours HEAD and Range requests. Before each test the
 * server is started and a downloads folder is created. After each test any running or queued task
 * is paused, the server is stopped, the EntityFiles background queue is given a point to drain to,
 * and the manager's lists are emptied. The tests start the activity and press rows, dialogs and
 * toggles. They check the effects through shadows: started activities, toasts, clipboard, dialogs
 * and biometric prompts. Because transfers run on real threads, `tickUntil` mixes simulated
 * main-looper time with real sleeps.
 */
package app.ui.privatefiles

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.hardware.biometrics.BiometricManager
import android.media.MediaMetadataRetriever
import android.os.Looper
import app.filters.DownloadFilter
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import java.io.ByteArrayOutputStream
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadow.api.Shadow
import android.widget.EditText
import android.widget.SeekBar
import org.robolectric.shadows.ShadowToast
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
    /**
     * Seeded random content, so every run serves the same 1,500,000 bytes; it is large enough that
     * a download slowed as in `download` is still transferring while the tests press its row.
     */
    private val bytes = Random(3).nextBytes(1_500_000)
    private lateinit var server: HttpServer
    private lateinit var folder: File

    /** Serves [bytes] with HEAD and Range honoured. */
    @Before
    fun serve() {
        // Port 0 lets the system pick a free port, which `download` reads back from
        // `server.address`; a backlog of 0 asks for the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path goes to `handle`, so the name in a URL only sets the file name, never the
        // content.
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        // `mkdirs` is harmless when the folder already exists from an earlier test.
        folder = File(RuntimeEnvironment.getApplication().filesDir, "downloads").apply { mkdirs() }
    }

    @After
    fun stop() {
        // Tasks are paused before the server stops so that no transfer is still pulling bytes when
        // its connection goes away.
        val manager = AppServices.getDownloadSystem()
        runBlocking { (manager.activeTasks + manager.queuedTasks).forEach { manager.pauseDownload(it.getDataModel()) } }
        server.stop(0)
        // The latch counts down only when a task queued on `EntityFiles.runInBackground` actually
        // runs; waiting on it, with a 10 second limit that fails the test, lets background work
        // queued earlier run before the lists are cleared.
        val done = CountDownLatch(1)
        EntityFiles.runInBackground { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // Both lists are cleared so the next test starts with no rows in either list.
        manager.finishedDownloads.clear()
        manager.activeDownloads.clear()
    }

    /**
     * Parses a header such as "bytes=1000-": from is 1000 and the missing end becomes 1,499,999,
     * so 1,499,000 bytes go out with status 206 and "Content-Range: bytes 1000-1499999/1500000".
     * Without a Range header the whole 1,500,000 bytes are sent with status 200.
     */
    private fun handle(ex: HttpExchange) {
        val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
        val from = range?.get(0)?.toLong() ?: 0L
        // An open-ended range, whose part after the dash is empty, runs to the last byte.
        val to = range?.getOrNull(1)?.takeIf { it.isNotEmpty() }?.toLong() ?: (bytes.size - 1L)
        ex.responseHeaders.add("Accept-Ranges", "bytes")
        if (range != null) ex.responseHeaders.add("Content-Range", "bytes $from-$to/${bytes.size}")
        val length = to - from + 1
        // For HEAD the length -1 tells HttpServer that no body follows, so the client still gets
        // the headers and status without the bytes.
        ex.sendResponseHeaders(if (range != null) 206 else 200, if (ex.requestMethod == "HEAD") -1 else length)
        try {
            // Writes only the requested slice, taken from the offset the range asked for.
            if (ex.requestMethod != "HEAD") ex.responseBody.use { it.write(bytes, from.toInt(), length.toInt()) }
        } catch (e: java.io.IOException) {
            // the download was paused
        }
        // Closing the exchange ends the response even when the write above was cut short.
        ex.close()
    }

    /** Lets the app's 200 ms ticker run on the main looper until [condition] holds. */
    private fun tickUntil(what: String, seconds: Int = 20, condition: () -> Boolean) {
        // The deadline is wall-clock time. With the default 20 seconds, the loop runs for about
        // 20,000 ms of real time, each pass adding 200 ms of simulated looper time.
        val until = System.currentTimeMillis() + seconds * 1000L
        while (!condition() && System.currentTimeMillis() < until) {
            // Advancing the main looper lets posted UI work and the app's timers run, since
            // Robolectric does not move main-looper time on its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // The real sleep gives the download threads and the HTTP server time to move bytes
            // between simulated ticks.
            Thread.sleep(180)
        }
        // Checked once more after the loop so a timeout fails with the `what` message instead of
        // returning quietly.
        assertTrue(what, condition())
    }

    /** A download of the served bytes, slowed to [speed] bytes a second. */
    private fun download(name: String, speed: Long = 60_000) = DownloadDataModel().apply {
        // Points at the local server on the port it was given; the name doubles as the URL path,
        // which `handle` ignores.
        fileURL = "http://127.0.0.1:${server.address.port}/$name"
        // The tests later expect this referrer wherever the app opens or copies the source page.
        siteReferrer = "https://example.com/watch"
        fileName = name
        fileDirectory = folder.path
        // The limit is set on this download's own settings before it is handed to the download
        // system.
        globalSettings.downloadMaxNetworkSpeed = speed
        AppServices.getDownloadSystem().addDownload(this)
    }

    /** Starts the app and opens the downloads tab as the user does. */
    private fun downloadsTab(): Pair<MotherActivity, PrivateFilesFragment> {
        // `launch(null).get()` is expected to yield the main activity, which the cast requires.
        val activity = StartTest.launch(null).get() as MotherActivity
        // Switches to the downloads tab through its button, as a user would.
        activity.findViewById<View>(R.id.btn_tasks_tab).performClick()
        // Waits both for the main container to show and for child fragments to attach, because the
        // active and finished lists live in those child fragments.
        tickUntil("downloads tab") {
            activity.downloadsFragment?.view?.findViewById<View>(R.id.container_main_layout)?.visibility == View.VISIBLE &&
                activity.downloadsFragment!!.childFragmentManager.fragments.isNotEmpty()
        }
        return activity to activity.downloadsFragment!!
    }

    /**
     * Active-list rows are plain children of this LinearLayout, one per download.
     */
    private fun rows(tab: PrivateFilesFragment) = tab.view!!.findViewById<LinearLayout>(R.id.container_download_tasks_queue)!!

    private fun status(row: View) = row.findViewById<TextView>(R.id.txt_download_status).text.toString()

    /**
     * Simulated time only, with no real sleep; it is used after clicks whose effects happen
     * entirely on the main thread.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Long-presses [row] and gives the options dialog it opens. */
    private fun options(row: View): Dialog {
        // A long press on a row, active or finished, is what opens its options dialog.
        row.performLongClick()
        idle()
        // The newest dialog is taken to be the one the press opened, and it must be showing.
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        idle()
    }

    /** A running download with some bytes, paused by a tap on its row of the active list. */
    private fun pausedRow(name: String): Triple<MotherActivity, DownloadDataModel, View> {
        // The active list is page 1 of the tab's pager; the row only exists once the download
        // system reports the task.
        val (activity, tab) = downloadsTab()
        val model = download(name)
        tab.viewPager.currentItem = 1
        // Waiting past 20,000 bytes means the file on disk is partly written before the pause.
        tickUntil("some bytes") { rows(tab).childCount == 1 && model.downloadedByte > 20_000 }
        rows(tab).getChildAt(0).performClick()
        // Status 3 is the value the tests treat as paused; the active-list test sees the row read
        // "Paused" at this status.
        tickUntil("paused") { model.status == 3 }
        // The row is looked up again after the pause instead of reusing an earlier view reference.
        return Triple(activity, model, rows(tab).getChildAt(0))
    }

    @Test
    fun optionsDialogButtonsDoTheirJobs() {
        val (activity, model, row) = pausedRow("clip.mp4")
        // The application shadow records every activity started from the dialogs.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val clipboard = activity.getSystemService(ClipboardManager::class.java)

        // info card and open website: the source page outside the app
        for (id in listOf(R.id.btn_file_info_card, R.id.btn_open_website)) {
            val dialog = options(row)
            click(dialog, id)
            assertEquals("https://example.com/watch", app.nextStartedActivity.dataString)
            assertTrue(!dialog.isShowing)
        }
        // copy the site link, copy the download link, share the download link
        click(options(row), R.id.btn_copy_site_link)
        assertEquals("https://example.com/watch", clipboard.primaryClip!!.getItemAt(0).text.toString())
        click(options(row), R.id.btn_copy_download_url)
        assertEquals(model.fileURL, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Only this copy is checked for the toast; the site-link copy above checks just the
        // clipboard.
        assertEquals("The URL has been copied", ShadowToast.getTextOfLatestToast())
        click(options(row), R.id.btn_share_download_url)
        // Sharing wraps the real send intent in a chooser, so the link is read from the chooser's
        // EXTRA_INTENT.
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(model.fileURL, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // hide thumbnail and the three toggles flip the download's own settings
        val dialog = options(row)
        val settings = model.globalSettings
        // Snapshot taken before the clicks, so the check below shows each setting flipped exactly
        // once.
        val before = listOf(settings.downloadHideVideoThumbnail, settings.downloadWifiOnly,
            settings.downloadHideNotification, settings.downloadPlayNotificationSound)
        for (id in listOf(R.id.btn_remove_thumbnail, R.id.btn_wifi_only_download, R.id.btn_download_notification, R.id.btn_play_download_sound))
            click(dialog, id)
        assertEquals(before.map { !it }, listOf(settings.downloadHideVideoThumbnail, settings.downloadWifiOnly,
            settings.downloadHideNotification, settings.downloadPlayNotificationSound))
        // The wifi-only button's activated state mirrors the setting after the flip.
        assertEquals(settings.downloadWifiOnly, dialog.findViewById<View>(R.id.btn_wifi_only_download).isActivated)
        dialog.dismiss()

        // speed limit: two steps of 64 KB/s
        click(options(row), R.id.btn_speed_limiter)
        val limiter = ShadowDialog.getLatestDialog()
        // The seek bar counts in 64 KB/s steps: progress 2 gives 2 × 64 × 1024 = 131,072 bytes a
        // second.
        limiter.findViewById<SeekBar>(R.id.seekbar_speed_limit).progress = 2
        click(limiter, R.id.btn_dialog_positive)
        assertEquals(2 * 64 * 1024L, settings.downloadMaxNetworkSpeed)
        assertEquals("Setting applied", ShadowToast.getTextOfLatestToast())

        // user agent
        click(options(row), R.id.btn_download_user_agent)
        val agent = ShadowDialog.getLatestDialog()
        // Spaces around the text are trimmed before the value is saved.
        agent.findViewById<EditText>(R.id.edit_user_agent).setText(" Agent/1 ")
        click(agent, R.id.btn_dialog_positive_container)
        assertEquals("Agent/1", settings.downloadHttpUserAgent)
        assertTrue(!agent.isShowing)

        // another resolution: the link editor, filled with the download's link
        click(options(row), R.id.btn_download_other_resolution)
        // The link editor opens prefilled with the download's own URL.
        assertEquals(model.fileURL, ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_file_url).text.toString())
        ShadowDialog.getLatestDialog().dismiss()

        // rename keeps the extension
        click(options(row), R.id.btn_rename_download)
        val renamer = ShadowDialog.getLatestDialog()
        // The rename field shows the name without its extension: "clip.mp4" becomes "clip".
        assertEquals("clip", renamer.findViewById<EditText>(R.id.edit_field_file_name).text.toString())
        // The typed name has a dot of its own, and the app still appends ".mp4", giving
        // "my.movie.mp4".
        renamer.findViewById<EditText>(R.id.edit_field_file_name).setText("my.movie")
        click(renamer, R.id.btn_dialog_positive_container)
        // The rename also reaches the file on disk, in the download's folder.
        tickUntil("renamed") { model.fileName == "my.movie.mp4" && File(folder, "my.movie.mp4").exists() }
        // a name with more dots loses only its extension
        click(options(row), R.id.btn_rename_download)
        // Only the last extension is stripped when the field is filled again, so "my.movie.mp4"
        // shows as "my.movie".
        assertEquals("my.movie", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_field_file_name).text.toString())
        ShadowDialog.getLatestDialog().dismiss()

        // resume, then pause
        click(options(row), R.id.btn_resume_download)
        // Resume restarts the transfer; `isRunning` turns true once the task is back in progress.
        tickUntil("resumed") { model.isRunning }
        click(options(row), R.id.btn_pause_download)
        tickUntil("paused again") { model.status == 3 }

        // clear, confirmed: the record goes, the file stays
        click(options(row), R.id.btn_clear_download)
        // The confirmation may appear only after the looper has run, so the test waits until the
        // latest dialog has a positive button.
        tickUntil("confirm") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_positive_container) != null }
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_positive_container)
        // Both the record's removal flag and the toast must hold before the file check below.
        tickUntil("cleared") { model.isRemoved && ShadowToast.getTextOfLatestToast() == "Successfully cleared" }
        assertTrue(File(folder, "my.movie.mp4").exists())
    }

    @Test
    fun systemInformationDialogRefreshesEverySecondWhileOpen() {
        // Only the tab is needed; the activity is ignored.
        val (_, tab) = downloadsTab()
        // ten parts at 5 kB/s each: still running when the dialog has been rewritten three times
        val model = download("info.mp4", 5_000)
        // Page 1 shows the active list that holds the row.
        tab.viewPager.currentItem = 1
        tickUntil("a row") { rows(tab).childCount == 1 && model.isRunning }
        // The information dialog is opened from the row's options.
        click(options(rows(tab).getChildAt(0)), R.id.btn_download_system_information)
        val info = ShadowDialog.getLatestDialog()
        val message = info.findViewById<TextView>(R.id.txt_dialog_message)
        // The message is filled after the dialog opens, so the test waits for the file name to
        // appear.
        tickUntil("filled") { message.text.contains("info.mp4") }
        // a garbage collection while it is open does not stop the rewriting
        System.gc()
        // Three distinct texts mean the message was written once and then rewritten at least
        // twice.
        val texts = HashSet<String>()
        tickUntil("rewritten each second") { texts.add(message.text.toString()); texts.size >= 3 }
        assertTrue(message.text.contains(model.fileURL))
        // closed, it is left as it is
        info.dismiss()
        // The text at dismissal; three simulated seconds later it must be unchanged.
        val last = message.text.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(last, message.text.toString())
    }

    /** A finished download in the public Download folder, listed as the manager lists a completed one. */
    private fun finished(name: String, id: Int, setup: DownloadDataModel.() -> Unit = {}) = DownloadDataModel().apply {
        downloadId = id
        fileName = name
        // The id also serves as the start time, so each record in a test gets a different value.
        startTimeDate = id.toLong()
        siteReferrer = "https://example.com/watch"
        status = 4
        isComplete = true
        refreshUpdatedDownloadFolder()
        // `setup` runs after the folder refresh and before the file is written, so fields it sets,
        // such as the storage location, are in place when `destinationFile` is read below.
        setup()
        destinationFile.parentFile!!.mkdirs()
        destinationFile.writeText("data")
        // Registered through the manager held by `AppContextHolder`, the same way a completed
        // download would be added.
        AppContextHolder.getDownloadManager().addFinishedDownload(this)
    }

    private fun frame(color: Int, width: Int, height: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /** The device's media reader sees a [duration] ms video whose frames are [frame]. */
    private fun video(model: DownloadDataModel, frame: Bitmap, duration: Long) {
        val path = model.destinationFile.absolutePath
        // Registers the frame at 5,000,000 µs and at -1, so a frame request at five seconds and
        // one made with time -1 both get this frame for the path.
        for (time in listOf(5_000_000L, -1L)) ShadowMediaMetadataRetriever.addFrame(path, time, frame)
        // Duration metadata is a string in milliseconds; 201,000 is 3 min 21 s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration.toString())
    }

    private fun finishedList(tab: PrivateFilesFragment) = tab.view!!.findViewById<ListView>(R.id.container_download_tasks_finished)!!

    private fun finishedRow(tab: PrivateFilesFragment, name: String): View {
        // A ListView only has child views for rows that are laid out, so the test waits until one
        // bound to the name exists.
        tickUntil("row $name") { (0 until finishedList(tab).childCount).any { rowName(finishedList(tab).getChildAt(it)) == name } }
        return (0 until finishedList(tab).childCount).map { finishedList(tab).getChildAt(it) }.first { rowName(it) == name }
    }

    private fun rowName(row: View) = row.findViewById<TextView>(R.id.txt_file_name).text.toString()

    private fun title(tab: PrivateFilesFragment) = tab.view!!.findViewById<TextView>(R.id.txt_current_frag_name).text.toString()

    @Test
    fun finishedRowsShowThumbnailFaviconInfoAndDurationAndTheTitleCountAndEmptyStateFollowTheList() {
        val (activity, tab) = downloadsTab()
        val empty = tab.view!!.findViewById<View>(R.id.container_empty_downloads)
        // Before any records exist, the empty view shows and the title counts zero.
        tickUntil("empty") { empty.visibility == View.VISIBLE && title(tab) == "Total files (0)" }

        // The favicon is placed in the cache under the referrer's host name, as a PNG.
        File(AppServices.getFaviconCache().cacheDir, "example.com.png").writeBytes(png())
        // 2048 bytes should appear on the info line as "2.0 KB".
        val clip = finished("clip.mp4", 1) { fileSize = 2048; lastModifiedTimeDate = 1_700_000_000_000 }
        // A 40 × 80 portrait frame and 201,000 ms, expected to show as "03:21".
        video(clip, frame(Color.RED, 40, 80), 201_000)
        val dark = finished("dark.mp4", 2)
        // An all-black landscape frame with a 5 second duration.
        video(dark, frame(Color.BLACK, 80, 40), 5_000)
        // Location 1 makes this a private file: it counts in the title but is left out of the
        // public list.
        finished("secret.mp4", 3) { globalSettings.defaultDownloadLocation = 1 }
        // Two rows are listed while the title counts three records.
        tickUntil("two public rows") { finishedList(tab).count == 2 && empty.visibility == View.GONE }
        assertEquals("Total files (3)", title(tab))

        val row = finishedRow(tab, "clip.mp4")
        tickUntil("thumbnail from a portrait frame, turned") { clip.thumbPath.isNotEmpty() }
        val saved = BitmapFactory.decodeFile(clip.thumbPath)
        // The saved thumbnail is 840 × 420, landscape, although the source frame was portrait.
        assertEquals(840, saved.width)
        assertEquals(420, saved.height)
        tickUntil("duration") { row.findViewById<TextView>(R.id.txt_media_duration).text.toString() == "03:21" }
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.container_media_duration).visibility)
        val info = row.findViewById<TextView>(R.id.txt_file_info)
        tickUntil("info line") { info.text.contains("03:21") }
        // The text itself is the failure message, so a mismatch shows what was written.
        assertTrue(info.text.toString(), info.text.contains("2.0 KB") && info.text.contains("Video") && info.text.contains("Nov"))
        tickUntil("favicon") { row.findViewById<ImageView>(R.id.img_site_favicon).drawable is BitmapDrawable }
        // an all-black frame is not kept as the thumbnail
        finishedRow(tab, "dark.mp4")
        // A filled duration shows the row has been bound; the extra idle then gives any thumbnail
        // work time to finish before the check.
        tickUntil("dark row bound") { dark.mediaFilePlaybackDuration.isNotEmpty() }
        idle()
        assertEquals("", dark.thumbPath)

        // the action bar: options and sort say they are not there yet, a download is added by link,
        // and back from the finished page opens the browser page
        for (id in listOf(R.id.btn_actionbar_options, R.id.btn_sort_the_list)) {
            tab.view!!.findViewById<View>(id).performClick()
            idle()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            ShadowDialog.getLatestDialog().dismiss()
        }
        tab.view!!.findViewById<View>(R.id.btn_actionbar_add_download).performClick()
        idle()
        // The add-download dialog is recognised by its URL field.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_file_url) != null)
        ShadowDialog.getLatestDialog().dismiss()
        tab.view!!.findViewById<View>(R.id.btn_actionbar_back).performClick()
        idle()
        // Back moves the main pager to item 1.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.fragment_viewpager).currentItem)
    }

    private fun png(): ByteArray {
        val out = ByteArrayOutputStream()
        // A 4 × 4 blue image; PNG is lossless, so the quality argument has no effect.
        frame(Color.BLUE, 4, 4).compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    @Test
    fun vaultAsksForTheDeviceLockThenListsOnlyThePrivateFilesUntilToggledAgain() {
        val (activity, tab) = downloadsTab()
        finished("public.mp4", 1)
        finished("secret.mp4", 2) { globalSettings.defaultDownloadLocation = 1 }
        val toggle = tab.view!!.findViewById<View>(R.id.btn_toggle_private_files)
        val label = tab.view!!.findViewById<TextView>(R.id.txt_private_toggle)
        // The public list shows one file and the toggle offers to open the private ones.
        tickUntil("public list") { finishedList(tab).count == 1 && label.text.toString() == "Open privates" }
        // The counter shows the single private file, although the list holds only the public one.
        assertEquals("1", tab.view!!.findViewById<TextView>(R.id.txt_private_file_counter).text.toString())

        // no biometric hardware: told so, list unchanged
        val biometric = Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java))
        // Authenticator type 0 together with `canAuthenticate` false is reported as missing
        // hardware.
        biometric.setAuthenticatorType(0)
        biometric.setCanAuthenticate(false)
        toggle.performClick()
        idle()
        assertEquals("Biometric authentication is not available on this device", ShadowToast.getTextOfLatestToast())
        // The adapter still holds the public file, so the failed attempt changed nothing.
        assertEquals("public.mp4", (finishedList(tab).adapter.getItem(0) as DownloadDataModel).fileName)

        // no lock enrolled: told so, and the enrolment screen opens
        biometric.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
        toggle.performClick()
        idle()
        assertEquals("Set up a screen lock first", ShadowToast.getTextOfLatestToast())
        // The enrolment request goes through the activity, so it is read from the activity's
        // shadow.
        assertEquals(android.provider.Settings.ACTION_BIOMETRIC_ENROLL, shadowOf(activity).nextStartedActivity.action)

        // Restores a usable state; the next press shows the system prompt.
        biometric.setAuthenticatorType(0)
        biometric.setCanAuthenticate(true)
        toggle.performClick()
        idle()
        // the device's prompt is passed
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        tickUntil("private list") { (finishedList(tab).adapter.getItem(0) as DownloadDataModel?)?.fileName == "secret.mp4" }
        // Unlocked, the list holds only the private file, not both.
        assertEquals(1, finishedList(tab).count)
        assertTrue(tab.privateUnlocked)
        tickUntil("close button") { tab.view!!.findViewById<View>(R.id.btn_close_private_files).visibility == View.VISIBLE }

        // Closing needs no prompt; one press brings back the public list.
        toggle.performClick()
        tickUntil("public again") { (finishedList(tab).adapter.getItem(0) as DownloadDataModel?)?.fileName == "public.mp4" }
        assertTrue(!tab.privateUnlocked)
    }

    @Test
    fun finishedItemOptionsOpenRenameMoveOpenTheSourcePageAndDelete() {
        val (activity, tab) = downloadsTab()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The URL is set so the source-page step can be checked against it.
        val model = finished("clip.mp4", 1) { fileURL = "https://example.com/clip.mp4" }
        val other = finished("other.mp4", 2)

        // open, as on the home page: the in-app player
        click(options(finishedRow(tab, "clip.mp4")), R.id.btn_open_download)
        val play = app.nextStartedActivity
        assertEquals("app.ui.others.media_player.MediaPlayerActivity", play.component!!.className)
        // The player gets the file path in its intent extra.
        assertEquals(model.destinationFile.path, play.getStringExtra("INTENT_EXTRA_MEDIA_FILE_PATH"))
        // Opening marks the record as opened by the user.
        assertTrue(model.hasUserOpenedTheFile)
        // a tap opens it at once (the single-click setting is on by default)
        finishedRow(tab, "clip.mp4").performClick()
        assertEquals(model.destinationFile.path, app.nextStartedActivity.getStringExtra("INTENT_EXTRA_MEDIA_FILE_PATH"))

        // rename: the extension is kept and the file renamed on disk
        val old = model.destinationFile
        click(options(finishedRow(tab, "clip.mp4")), R.id.btn_rename_file)
        val renamer = ShadowDialog.getLatestDialog()
        assertEquals("clip", renamer.findViewById<EditText>(R.id.edit_field_file_name).text.toString())
        renamer.findViewById<EditText>(R.id.edit_field_file_name).setText("movie")
        click(renamer, R.id.btn_dialog_positive_container)
        tickUntil("renamed") { model.fileName == "movie.mp4" && model.destinationFile.exists() && !old.exists() }
        // Waits for the list to show the new name before the next long press.
        finishedRow(tab, "movie.mp4")

        // move to private: the file goes to the private folder and leaves the public list
        click(options(finishedRow(tab, "movie.mp4")), R.id.btn_move_to_private)
        tickUntil("moved to private") { ShadowToast.getTextOfLatestToast() == "Moved to private files" }
        assertEquals(1, model.globalSettings.defaultDownloadLocation)
        // The file moves under the app's private folder and keeps its 4 bytes of content.
        assertEquals(File(activity.filesDir, "private/movie.mp4"), model.destinationFile)
        assertEquals("data", model.destinationFile.readText())
        assertTrue(!File(old.parentFile, "movie.mp4").exists())
        // Only other.mp4 is left on the public list.
        tickUntil("public list") { finishedList(tab).count == 1 }

        // and back to the gallery, from the unlocked private list
        tab.finishedFragment!!.adapter!!.setFilter(DownloadFilter(3))
        click(options(finishedRow(tab, "movie.mp4")), R.id.btn_move_to_gallery)
        tickUntil("moved to the gallery") { ShadowToast.getTextOfLatestToast() == "Moved to the gallery" }
        // Moving back returns the file to its old public folder and sets the location to 2.
        assertEquals(File(old.parentFile, "movie.mp4"), model.destinationFile)
        assertEquals(2, model.globalSettings.defaultDownloadLocation)
        tab.finishedFragment!!.adapter!!.setFilter(DownloadFilter(4))

        // the source page in the browser page
        click(options(finishedRow(tab, "movie.mp4")), R.id.btn_open_source_page)
        // Opening the source page switches to the browser page, item 1 of the pager.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.fragment_viewpager).currentItem)
        // The browser loads the file's own URL, not the referrer.
        assertEquals("https://example.com/clip.mp4",
            shadowOf(activity.browserFragment!!.getBrowserController()!!.currentWebView).lastLoadedUrl)

        // delete: the record, the file and the row go
        activity.findViewById<View>(R.id.btn_tasks_tab).performClick()
        click(options(finishedRow(tab, "other.mp4")), R.id.btn_delete_file)
        // The toast is checked at once, with no ticking in between.
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast())
        assertTrue(!other.destinationFile.exists())
        // The record leaves the manager's finished list along with the file.
        assertTrue(!AppServices.getDownloadSystem().finishedDownloads.contains(other))
        tickUntil("one row left") { finishedList(tab).count == 1 }
    }

    @Test
    fun activeRowsFollowTheDownloadsAndATapPausesOrResumes() {
        val (_, tab) = downloadsTab()
        val model = download("clip.mp4")
        tab.viewPager.currentItem = 1
        // A row whose status shows a percentage means progress has been reported.
        tickUntil("a row with progress") { rows(tab).childCount == 1 && status(rows(tab).getChildAt(0)).contains("%") }
        val row = rows(tab).getChildAt(0)
        assertEquals("clip.mp4", row.findViewById<TextView>(R.id.txt_file_name).text.toString())
        val first = status(row)
        // A changed status showing a rate ("/s") shows the row is refreshed by the app's timer.
        tickUntil("updated on the timer") { status(row) != first && status(row).contains("/s") }

        // A tap pauses a running row; a second tap resumes it.
        row.performClick()
        tickUntil("paused") { model.status == 3 && status(row) == "Paused" }
        row.performClick()
        tickUntil("running again") { model.isRunning && status(row).contains("%") }
    }
}
