/*
 * Runs a loopback HTTP server that serves an ffmpeg-made MP4, a PNG thumbnail and an HTML page
 * pointing to both. Against it, the tests drive the app through system intents, the downloads
 * page's paste dialog and direct calls, and check link analysis, the format dialog and yt-dlp
 * downloads. Tests steer the server through shared state: the slow latch holds /slow/ answers,
 * refused forces a status by path, and refusedOnce fails the first request of each /once/ path.
 * Helpers advance the main looper while real threads work, so the paste dialog must be open before
 * pasting, and the format dialog must be showing before download picks a row. onSupportedSite
 * sends a named host to this server and restores the settings it changes afterwards.
 */
package p6

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.video_parser.parsers.VideoFormat
import app.core.engines.video_parser.parsers.VideoInfo
import download.DownloadTaskRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.ui.main.MotherActivity
import app.ui.others.information.IntentInterceptActivity
import app.ui.others.media_player.MediaPlayerActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import shared.AppServices
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Video links: shared to the app or pasted, analysed with yt-dlp, listed, chosen and downloaded. */
@RunWith(AppTestRunner::class)
class VideoLinksTest : ObjectBoxNative() {
    /**
     * Bound in serve to a port the system picks; url reads that port back, so every request in a
     * test goes to this instance.
     */
    private lateinit var server: HttpServer
    /**
     * Compared by identity in handle to choose the content type and the paced writes, and by
     * content against downloaded files.
     */
    private lateinit var clip: ByteArray
    private lateinit var thumb: ByteArray

    /** Holds the answers to /slow/ paths until it is released. */
    private val slow = CountDownLatch(1)

    /** Status codes the server answers with instead of the file, by path. */
    private val refused = ConcurrentHashMap<String, Int>()

    /** /once/ paths already refused: the first request of each gets a 404. */
    private val refusedOnce = ConcurrentHashMap.newKeySet<String>()

    /** A two-second MP4 made by ffmpeg, served directly and from a page with a video tag. */
    @Before
    fun serve() {
        // The files only need to live until their bytes are read; the folder is deleted once both
        // are in memory.
        val dir = Files.createTempDirectory("clip").toFile()
        val file = File(dir, "clip.mp4")
        // A two-second 320x240 test pattern at 25 fps; ffmpeg must be on the PATH, and a nonzero
        // exit fails setup before any server starts.
        val ffmpeg = ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
            "testsrc=duration=2:size=320x240:rate=25", "-b:v", "1M", "-pix_fmt", "yuv420p", file.path).inheritIO().start()
        assertEquals(0, ffmpeg.waitFor())
        clip = file.readBytes()
        val png = File(dir, "thumb.png")
        assertEquals(0, ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=red:size=64x36",
            "-frames:v", "1", png.path).inheritIO().start().waitFor())
        thumb = png.readBytes()
        dir.deleteRecursively()
        // Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path reaches handle; with no executor set, handle runs on the server's own thread,
        // so while a /slow/ request waits on the latch other requests queue behind it.
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        // Gives the active network internet, validated and Wi-Fi capabilities so the app's
        // connectivity checks pass; one test later swaps in empty capabilities to take the network
        // away.
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun stop() {
        // Pauses every active and queued task before the server goes, so no download keeps reading
        // from a closed port into the next test.
        val manager = AppServices.getDownloadSystem()
        runBlocking { (manager.activeTasks + manager.queuedTasks).forEach { manager.pauseDownload(it.getDataModel()) } }
        // A delay of 0 closes at once, without waiting for exchanges still open.
        server.stop(0)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * Answers one request: the path picks the body, the refusal rules pick the status, and the
     * clip is written slowly in chunks.
     */
    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        // A /slow/ request waits up to 20 seconds for a test to release the latch; once released,
        // later /slow/ requests pass straight through.
        if (path.startsWith("/slow/")) slow.await(20, TimeUnit.SECONDS)
        // Drops /slow then /once, so "/slow/page.html" and "/once/clip.mp4" get the same bodies as
        // "/page.html" and "/clip.mp4"; any other path has no body.
        val body = when (path.removePrefix("/slow").removePrefix("/once")) {
            "/page.html" -> ("<html><head><title>Test clip</title><meta property=\"og:title\" content=\"Test clip\">" +
                "<meta property=\"og:image\" content=\"${url("/thumb.png")}\">" +
                "</head><body><video src=\"/clip.mp4\"></video></body></html>").toByteArray()
            "/thumb.png" -> thumb
            "/clip.mp4" -> clip
            else -> null
        }
        try {
            // An entry in refused wins, keyed by the full path with any prefix; otherwise a path
            // with no body gets 404, and a /once/ path gets 404 only on its first request, as add
            // is true only for a new key. "/once/clip.mp4" thus gets 404 and then 200.
            val status = refused[path] ?: if (body == null || path.startsWith("/once/") && refusedOnce.add(path)) 404 else 200
            // A length of -1 sends the headers with no body.
            if (status != 200) ex.sendResponseHeaders(status, -1)
            else {
                ex.responseHeaders.add("Content-Type", if (body === clip) "video/mp4" else if (body === thumb) "image/png" else "text/html")
                // HEAD answers announce no body; GET answers give the exact body length.
                ex.sendResponseHeaders(200, if (ex.requestMethod == "HEAD") -1 else body!!.size.toLong())
                // the clip comes in small paced chunks, so a download of it takes about two seconds
                if (ex.requestMethod != "HEAD") ex.responseBody.use { out ->
                    for (from in body!!.indices step 4_096) {
                        out.write(body, from, minOf(4_096, body.size - from))
                        out.flush()
                        if (body === clip) Thread.sleep(200)
                    }
                }
            }
        } catch (e: IOException) {
            // the reader went away (yt-dlp reads only the start of a file it analyses)
        }
        // Reached on every path, including after the reader has gone, so each exchange is closed.
        ex.close()
    }

    /** Lets the main looper run until [condition] holds. */
    private fun waitUntil(what: String, seconds: Int = 30, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000L
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertTrue(what, condition())
    }

    /** The text (or, opened, the link) as the system hands it to the activity that takes it. */
    private fun shared(text: String, opened: Boolean = false): IntentInterceptActivity {
        val app = RuntimeEnvironment.getApplication()
        // An opened link comes as a browsable ACTION_VIEW, other text as a text/plain ACTION_SEND;
        // both are limited to the app's own package.
        val intent = if (opened) Intent(Intent.ACTION_VIEW, android.net.Uri.parse(text)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        else Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).setPackage(app.packageName)
        // Resolving through the package manager checks the manifest's intent filter itself; a null
        // resolution fails here.
        assertEquals(IntentInterceptActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        // setup() takes the activity through create, start and resume, where it reads the intent.
        return Robolectric.buildActivity(IntentInterceptActivity::class.java, intent).setup().get()
    }

    /** Every text a dialog shows. */
    private fun texts(dialog: Dialog): List<String> {
        val found = ArrayList<String>()
        // Depth-first from the decor view; every TextView subclass, buttons and edit fields
        // included, adds its text in view order.
        fun walk(view: View) {
            if (view is TextView) found.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return found
    }

    /** The format dialog on screen, once the analysis has opened it. */
    private fun formatDialog(): Dialog {
        // Only the latest dialog counts, and only while showing and holding the formats list, so
        // the earlier waiting dialog never matches.
        fun shown() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.list_video_formats) != null }
        waitUntil("format dialog") { shown() != null }
        return shown()!!
    }

    private fun formats(dialog: Dialog) = dialog.findViewById<RecyclerView>(R.id.list_video_formats)

    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        // Runs what the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The link dialog of the downloads page's add button. */
    private fun pasteDialog(activity: MotherActivity): Dialog {
        // Switches to the downloads page first, since the add button acts from there; the looper
        // time lets the page switch and the dialog open.
        activity.findViewById<View>(R.id.btn_tasks_tab).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        activity.findViewById<View>(R.id.btn_actionbar_add_download).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Fails if the latest dialog is not the one with the link field.
        return ShadowDialog.getLatestDialog().also { assertTrue(it.findViewById<View>(R.id.edit_file_url) != null) }
    }

    private fun paste(dialog: Dialog, text: String) {
        dialog.findViewById<EditText>(R.id.edit_file_url).setText(text)
        // The positive button submits the field's text for checking and analysis.
        click(dialog, R.id.btn_dialog_positive_container)
    }

    /** Picks the first format, lets the device have free space, and downloads it. */
    private fun download(dialog: Dialog): DownloadDataModel {
        val list = formats(dialog)
        // The list has no real window, so measuring and laying it out at 600x400 is what creates
        // its rows; without it getChildAt(0) returns null.
        list.measure(0, 0)
        list.layout(0, 0, 600, 400)
        list.getChildAt(0).performClick()
        // Registers plenty of free space for external storage so the space check passes; a test
        // that skips this sees the no-space message instead.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
        val manager = AppServices.getDownloadSystem()
        // Models present before the click; what is new afterwards must be exactly one model, or
        // single() fails.
        val before = manager.downloadModels
        click(dialog, R.id.btn_dialog_positive_container)
        waitUntil("queued") { (manager.downloadModels - before).isNotEmpty() }
        return (manager.downloadModels - before).single()
    }

    @Test
    fun sharedLinkIsAnalysedAndItsFormatsListedOtherTextsAreTurnedAway() {
        shared(url("/page.html"))
        val dialog = formatDialog()
        // The waiting dialog may be gone by now, so all dialogs shown in the test are searched for
        // its text.
        assertTrue(ShadowDialog.getShownDialogs().any { texts(it).contains("Analyzing the link, please wait…") })
        assertEquals("Test clip", dialog.findViewById<TextView>(R.id.txt_video_title).text.toString())
        val thumbnail = dialog.findViewById<android.widget.ImageView>(R.id.image_video_thumbnail)
        // The thumbnail comes from the page's og:image and loads after the dialog opens.
        waitUntil("thumbnail") { thumbnail.drawable != null }
        assertEquals(1, formats(dialog).adapter!!.itemCount)
        click(dialog, R.id.button_dialog_negative_container)
        // a link to the media file itself is its own media link
        shared(url("/clip.mp4"))
        assertEquals(1, formats(formatDialog()).adapter!!.itemCount)

        // Text that is no link is refused with a toast, and the receiving activity finishes.
        val plain = shared("look at this")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast())
        assertTrue(plain.isFinishing)

        // the stop button of the waiting dialog ends the analysis and the screen
        val stopped = shared(url("/slow/page.html"))
        // The server holds the /slow/ page, so the analysis cannot end before the waiting dialog
        // is seen.
        waitUntil("waiting dialog") { ShadowDialog.getLatestDialog().let { it.isShowing && texts(it).contains("Analyzing the link, please wait…") } }
        // The waiting dialog's positive button is its stop.
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_positive_container)
        assertTrue(stopped.isCancelledByUser && stopped.isFinishing)
        // Releases the held request so the server thread is free for the rest of the test.
        slow.countDown()

        // Counting dialogs first lets the wait see the new one, whatever came before.
        val dialogs = ShadowDialog.getShownDialogs().size
        val drm = shared("https://cdn.example.com/widevine/master.mpd", opened = true)
        waitUntil("DRM message") { ShadowDialog.getShownDialogs().size > dialogs }
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Protected stream"))
        // Unlike refused text, this link leaves the activity open behind its message.
        assertFalse(drm.isFinishing)
    }

    @Test
    fun pastedLinkIsAnalysedEmptyOrInvalidIsRefusedAndStopDropsTheAnalysis() {
        val activity = StartTest.launch(null).get() as MotherActivity
        val dialog = pasteDialog(activity)
        // Empty text and text that is no link get the same toast, and the link dialog stays open
        // for another try.
        for (text in listOf("", "not a link")) {
            paste(dialog, text)
            assertEquals("The link is not a valid URL", ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShowing)
        }
        paste(dialog, url("/clip.mp4"))
        assertFalse(dialog.isShowing)
        assertEquals(1, formats(formatDialog()).adapter!!.itemCount)
        // Dismissed so the next paste dialog is the latest dialog again.
        formatDialog().dismiss()

        paste(pasteDialog(activity), url("/slow/clip.mp4"))
        val waiting = ShadowDialog.getLatestDialog()
        assertTrue(texts(waiting).contains("Analyzing the link, please wait…"))
        // The analysis is still held by the server when stop is pressed.
        click(waiting, R.id.btn_dialog_positive_container)
        assertFalse(waiting.isShowing)
        // After release, the held answer arrives; four seconds of looper and real time follow, and
        // no dialog may be added.
        val shown = ShadowDialog.getShownDialogs().size
        slow.countDown()
        // Unlike waitUntil, this loop has nothing that could end it early: proving nothing appears
        // takes the full wait.
        val until = System.currentTimeMillis() + 4000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertEquals("no format dialog once stopped", shown, ShadowDialog.getShownDialogs().size)
    }

    /** An analysis that finds no video runs once more; a link that still has none is reported. */
    @Test
    fun failedAnalysisIsRetriedOnceThenReported() {
        val activity = StartTest.launch(null).get() as MotherActivity
        // Each analysis shows one waiting dialog, so counting the dialogs ever shown with its text
        // counts the analyses.
        fun analyses() = ShadowDialog.getShownDialogs().count { texts(it).contains("Analyzing the link, please wait…") }
        // The first fetch of the /once/ clip gets 404, so the first analysis fails and its retry,
        // getting 200, finds the video: two analyses.
        paste(pasteDialog(activity), url("/once/clip.mp4"))
        assertEquals(1, formats(formatDialog()).adapter!!.itemCount)
        assertEquals(2, analyses())
        formatDialog().dismiss()

        // This path always gets 404: one analysis plus one retry brings the count from 2 to 4
        // before the report.
        paste(pasteDialog(activity), url("/missing.mp4"))
        waitUntil("reported") { ShadowToast.getTextOfLatestToast() == "No video found, try again later" }
        assertEquals(4, analyses())
    }

    @Test
    fun formatDialogShowsTheVideoItsButtonsWorkAndDownloadQueuesTheChosenFormat() {
        val activity = StartTest.launch(null).get() as MotherActivity
        paste(pasteDialog(activity), url("/clip.mp4"))
        var dialog = formatDialog()
        // The negative button closes without queuing anything.
        click(dialog, R.id.button_dialog_negative_container)
        assertFalse(dialog.isShowing)

        paste(pasteDialog(activity), url("/clip.mp4"))
        dialog = formatDialog()
        // A link straight to a file takes its file name as title.
        assertEquals("clip.mp4", dialog.findViewById<TextView>(R.id.txt_video_title).text.toString())
        // Binds position 0 into a fresh holder by hand, so the row's text is read without laying
        // out the list.
        val row = formats(dialog).adapter!!.let { adapter ->
            val holder = adapter.createViewHolder(formats(dialog), 0)
            adapter.bindViewHolder(holder, 0)
            (holder.itemView as TextView).text.toString()
        }
        assertEquals("unknown", row)

        click(dialog, R.id.btn_open_video_externally)
        // The button's intent is read from the activity's record of started activities, not
        // launched.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url("/clip.mp4"), opened.dataString)

        // With no row chosen the positive button only shows a toast.
        click(dialog, R.id.btn_dialog_positive_container)
        assertEquals("Select a video resolution first", ShadowToast.getTextOfLatestToast())

        click(dialog, R.id.checkbox_download_at_private)
        assertTrue(dialog.findViewById<CheckBox>(R.id.checkbox_download_at_private).isChecked)

        // with no free space on the device nothing is queued
        val list = formats(dialog)
        // The same steps as download, but with no free space registered, so the space check
        // refuses.
        list.measure(0, 0)
        list.layout(0, 0, 600, 400)
        list.getChildAt(0).performClick()
        click(dialog, R.id.btn_dialog_positive_container)
        waitUntil("space message") { ShadowToast.getTextOfLatestToast() == "Not enough free space for this download" }
        assertTrue(dialog.isShowing)
        // No model for this clip may have been queued by the refused attempt.
        assertTrue(AppServices.getDownloadSystem().downloadModels.none { it.videoInfo?.videoUrl == url("/clip.mp4") })

        // download registers free space and uses the same dialog, whose row choice and ticked box
        // still hold.
        val model = download(dialog)
        assertEquals(url("/clip.mp4"), model.videoInfo!!.videoUrl)
        assertEquals("mp4", model.videoFormat!!.formatId)
        // The ticked private box gives location setting 1 and a folder under the app's
        // files/private.
        assertEquals(1, model.globalSettings.defaultDownloadLocation)
        assertTrue(model.fileDirectory, model.fileDirectory.startsWith(File(activity.filesDir, "private").path))
        waitUntil("dialog closed") { !dialog.isShowing }
    }

    @Test
    fun chosenFormatDownloadsThroughYtdlpWithProgressAndCompletion() {
        val activity = StartTest.launch(null).get() as MotherActivity
        paste(pasteDialog(activity), url("/page.html"))
        val model = download(formatDialog())
        // Keeps each status text once, in the order first seen while polling.
        val statuses = LinkedHashSet<String>()
        var progressLine = ""
        waitUntil("completed", 60) {
            statuses.add(model.statusInfo)
            // Keeps the latest yt-dlp line seen while progress is strictly between 0 and 100, so a
            // line from mid-download is checked.
            if (model.progressPercentage in 1..99 && model.tempYtdlpStatusInfo.contains("%")) progressLine = model.tempYtdlpStatusInfo
            model.status == 4
        }
        assertTrue(statuses.toString(), statuses.containsAll(listOf("Started downloading", "Completed")))
        assertTrue(progressLine, progressLine.startsWith("[download]") && progressLine.contains("%"))
        assertEquals(100L, model.progressPercentage)
        waitUntil("listed as finished") { AppServices.getDownloadSystem().finishedDownloads.contains(model) }
        // The name joins the page's name, the format's "unknown" and the mp4 extension.
        assertEquals("page.html_unknown.mp4", model.getDestinationFile().name)
        // The file must hold exactly the bytes the server sent.
        assertTrue(clip.contentEquals(model.getDestinationFile().readBytes()))
        // its finished row tells the day it was downloaded
        val list = activity.downloadsFragment!!.view!!.findViewById<ListView>(R.id.container_download_tasks_finished)
        // A row made on the 5th of a month must contain "Date: 5" and end with that month's short
        // name in the default locale.
        val today = Calendar.getInstance()
        val date = "Date: ${today.get(Calendar.DAY_OF_MONTH)}"
        val month = SimpleDateFormat("MMM", Locale.getDefault()).format(today.time)
        waitUntil("the date") {
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txt_file_info).text.toString() }
                .any { it.contains(date) && it.endsWith(month) }
        }
    }

    @Test
    fun ytdlpFailurePausesWithItsText() {
        val activity = StartTest.launch(null).get() as MotherActivity
        paste(pasteDialog(activity), url("/clip.mp4"))
        val dialog = formatDialog()
        // Set after the analysis, so only the download's requests get 403.
        refused["/clip.mp4"] = 403
        val model = download(dialog)
        // A paused status with the joining text is passed over; the wait ends on a paused status
        // with any other text.
        waitUntil("paused", 60) { model.status == 3 && model.statusInfo != "Waiting to join…" }
        assertEquals("The link expired, so the download was paused", model.statusInfo)
        assertTrue(model.isFileUrlExpired)
    }

    /** yt-dlp failing as the connection goes: the download waits for the network, its link not marked expired. */
    @Test
    fun ytdlpFailureWithTheNetworkGoneWaitsForIt() {
        val activity = StartTest.launch(null).get() as MotherActivity
        paste(pasteDialog(activity), url("/clip.mp4"))
        val model = download(formatDialog())
        // Waiting for the run makes the network loss happen mid-download.
        waitUntil("running") { model.isRunning }
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Empty capabilities leave the active network without internet.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // Stopping the server makes yt-dlp's connection fail.
        server.stop(0)
        // Either flag ends the wait, so the wrong outcome fails the assert below at once instead
        // of timing out.
        waitUntil("waiting", 60) { model.isWaitingForNetwork || model.isFileUrlExpired }
        assertFalse(model.isFileUrlExpired)
    }

    /** yt-dlp's known messages, the first that matches winning, each pause the download with its text. */
    @Test
    fun knownYtdlpMessagesPauseWithTheirTexts() {
        // Starting the app sets up the services the runner is built from.
        StartTest.launch(null)
        // The first message also contains the second's text; expecting "login required" for it
        // shows which pattern is checked first.
        val texts = mapOf(
            "ERROR: [instagram] x: Requested content is not available, rate-limit reached or login required" to "Paused: login required",
            "ERROR: [generic] x: Requested content is not available" to "Paused: the content is not available",
            "ERROR: [generic] x: Requested format is not available. Use --list-formats" to "Paused: the chosen format is not available",
            "ERROR: Restricted Video: sign in to confirm your age" to "Paused: login required",
            "ERROR: Unable to download webpage: [Errno 104] Connection reset by peer" to "The site is banned in your area",
            "YoutubeDLException: unexpected" to "Server issue: Download failed"
        )
        for ((message, text) in texts) {
            // A fresh model per message, so no status carries over from the case before.
            val model = DownloadDataModel().apply {
                fileURL = url("/clip.mp4")
                videoInfo = VideoInfo(videoUrl = fileURL)
                videoFormat = VideoFormat(formatId = "mp4")
            }
            // The runner is built directly and its error handler called without any yt-dlp run.
            val runner = DownloadTaskRunner(model, CoroutineScope(Dispatchers.IO), AppServices.getDownloadSystem())
            runBlocking { runner.handleYtdlpError(message) }
            // The message labels the assert, naming the case that failed.
            assertEquals(message, text, model.statusInfo)
            assertEquals(3, model.status)
            assertTrue(model.isYtdlpHavingProblem)
        }
    }


    /**
     * A supported site's page, shared: its high-quality prompt downloads the page's video through
     * yt-dlp, and the file opens in the player when done. The site's host is this machine's server,
     * through a proxy setting of the app's HTTP client and of yt-dlp.
     */
    @Test
    fun sharedSupportedSiteLinkDownloadsInHighQualityAndOpensWhenDone() = onSupportedSite {
        StartTest.launch(null)
        shared("http://www.ted.com/page.html")
        waitUntil("high-quality prompt") { prompt() != null }
        assertEquals("Test clip", prompt()!!.findViewById<TextView>(R.id.txt_video_title).text.toString())
        // Free space registered before the prompt's button, so the space check passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
        // Both download counters before the start, to check each rises by exactly one.
        val counted = AIOApp.settings.totalNumberOfSuccessfulDownloads to AIOApp.settings.numberOfDownloadsUserDid
        click(prompt()!!, R.id.btn_dialog_positive_container)
        // the job's start closes the prompt and raises the download counters
        waitUntil("started") { prompt() == null }
        assertEquals(counted.first + 1 to counted.second + 1, AIOApp.settings.totalNumberOfSuccessfulDownloads to AIOApp.settings.numberOfDownloadsUserDid)
        // The model keeps the page's link as its file URL; single() fails if none or several
        // match.
        val model = AppServices.getDownloadSystem().downloadModels.single { it.fileURL == "http://www.ted.com/page.html" }
        waitUntil("completed", 60) { model.status == 4 }
        assertTrue(clip.contentEquals(model.getDestinationFile().readBytes()))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var opened: Intent? = null
        waitUntil("opened") {
            // Draws started activities in order until the player's, skipping the rest; once found,
            // it is kept.
            opened = opened ?: generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == MediaPlayerActivity::class.java.name }
            opened != null
        }
        // The player receives the downloaded file's path.
        assertEquals(model.getDestinationFile().path, opened!!.getStringExtra("INTENT_EXTRA_MEDIA_FILE_PATH"))
    }

    /** The high-quality prompt of a supported site's page. */
    private fun prompt() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.checkbox_download_at_private) != null }

    /** Runs [test] with a supported site's host served by this machine's server (see above). */
    private fun onSupportedSite(test: () -> Unit) {
        // The same port goes into the script and the JVM's proxy properties.
        val port = server.address.port.toString()
        val script = File.createTempFile("yt-dlp", ".sh")
        script.writeText("#!/bin/sh\nexec yt-dlp --proxy http://127.0.0.1:$port \"$@\"\n")
        script.setExecutable(true)
        // JVM-wide proxy properties, read by HTTP clients that use Java's default proxy selection.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port)
        // The app starts yt-dlp through this path, so it runs the script.
        processes.ProcessRegistry.ytdlpExecutable = script.path
        try {
            test()
        } finally {
            // Restored even when the test fails, so later tests use plain yt-dlp with no proxy.
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
            processes.ProcessRegistry.ytdlpExecutable = "yt-dlp"
            script.delete()
        }
    }

    /**
     * A supported site's page, pasted: its title leads to the high-quality prompt; a page without
     * one opens in the browser with the server-busy message.
     */
    @Test
    fun pastedSupportedSiteLinkGetsThePageTitleOrOpensInTheBrowser() = onSupportedSite {
        val activity = StartTest.launch(null).get() as MotherActivity
        paste(pasteDialog(activity), "http://www.ted.com/page.html")
        waitUntil("high-quality prompt") { prompt() != null }
        assertEquals("Test clip", prompt()!!.findViewById<TextView>(R.id.txt_video_title).text.toString())
        prompt()!!.dismiss()

        // This page gets 404, so no title is found and the link goes to the browser with the busy
        // message.
        paste(pasteDialog(activity), "http://www.ted.com/missing.html")
        waitUntil("server-busy message") { ShadowToast.getTextOfLatestToast() == "The server is busy, opening the link in the browser" }
        assertEquals(null, prompt())
        // Page 1 of the pager is the browser, and its web view must hold the pasted link.
        waitUntil("browser page") { activity.fragmentViewPager.currentItem == 1 }
        assertEquals("http://www.ted.com/missing.html", activity.browserFragment!!.webEngine().currentWebView!!.url)
    }
    /** The browser's found-videos call: a YouTube link, which the NewPipe stand-in cannot read, lists the fallback formats. */
    @Test
    fun browserCallWithAYoutubeLinkListsTheFallbackFormats() {
        val activity = StartTest.launch(null).get() as MotherActivity
        val link = "https://www.youtube.com/watch?v=abcdefghijk"
        // Starts the interception directly with the title and link the browser would pass.
        VideoUrlInterceptor(activity, VideoInfo(videoTitle = "A video", videoUrl = link)).startInterception(link, false)
        val list = formats(formatDialog())
        // Binds every row into a fresh holder to read its text.
        val rows = (0 until list.adapter!!.itemCount).map { position ->
            val holder = list.adapter!!.createViewHolder(list, 0)
            list.adapter!!.bindViewHolder(holder, position)
            (holder.itemView as TextView).text.toString()
        }
        // Audio first, then resolutions from 2160p down to 144p, each followed by two spaces and
        // "Unknown".
        assertEquals(listOf("Audio", "2160p", "1440p", "1080p", "720p", "480p", "360p", "240p", "144p").map { "$it  Unknown" }, rows)
    }
}
