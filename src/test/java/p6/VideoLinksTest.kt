package p6

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import app.ui.main.MotherActivity
import app.ui.others.information.IntentInterceptActivity
import com.aio.video_downloader.StartTest
import com.aio.video_downloader.R
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Video links: shared to the app, pasted, analysed with yt-dlp, listed and downloaded. */
@RunWith(AppTestRunner::class)
class VideoLinksTest : ObjectBoxNative() {
    private lateinit var server: HttpServer
    private lateinit var clip: ByteArray

    /** A one-second MP4 made by ffmpeg, served directly and from a page with a video tag. */
    @Before
    fun serve() {
        val dir = Files.createTempDirectory("clip").toFile()
        val file = File(dir, "clip.mp4")
        val ffmpeg = ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
            "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", file.path).inheritIO().start()
        assertEquals(0, ffmpeg.waitFor())
        clip = file.readBytes()
        dir.deleteRecursively()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex -> handle(ex) }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /** Holds the answer to /slow/clip.mp4 until it is released. */
    private val slow = CountDownLatch(1)

    private fun handle(ex: HttpExchange) {
        if (ex.requestURI.path.startsWith("/slow/")) slow.await(20, TimeUnit.SECONDS)
        val body = when (ex.requestURI.path.removePrefix("/slow")) {
            "/page.html" -> "<html><head><title>Test clip</title></head><body><video src=\"/clip.mp4\"></video></body></html>".toByteArray()
            "/clip.mp4" -> clip
            else -> null
        }
        if (body == null) ex.sendResponseHeaders(404, -1)
        else {
            ex.responseHeaders.add("Content-Type", if (body === clip) "video/mp4" else "text/html")
            ex.sendResponseHeaders(200, if (ex.requestMethod == "HEAD") -1 else body.size.toLong())
            if (ex.requestMethod != "HEAD") ex.responseBody.use { it.write(body) }
        }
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

    private fun shared(text: String): IntentInterceptActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(IntentInterceptActivity::class.java.name, target)
        return Robolectric.buildActivity(IntentInterceptActivity::class.java, intent).setup().get()
    }

    /** The texts of the dialogs shown so far, by the view that holds them. */
    private fun shownTexts(id: Int) = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    /** Every text a dialog shows. */
    private fun texts(dialog: Dialog): List<String> {
        val found = ArrayList<String>()
        fun walk(view: View) {
            if (view is TextView) found.add(view.text.toString())
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return found
    }

    /** The format dialog on screen, or null. */
    private fun formatDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.list_video_formats) != null }

    @Test
    fun sharedLinkIsAnalysedAndItsFormatsListedOtherTextsAreTurnedAway() {
        shared(url("/page.html"))
        waitUntil("format dialog") { formatDialog() != null }
        assertTrue(shownTexts(R.id.txt_progress_info).contains("Analyzing the link, please wait…"))
        val dialog = formatDialog()!!
        assertEquals("Test clip", dialog.findViewById<TextView>(R.id.txt_video_title).text.toString())
        val list = dialog.findViewById<RecyclerView>(R.id.list_video_formats)
        assertEquals(1, list.adapter!!.itemCount)

        val plain = shared("look at this")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast())
        assertTrue(plain.isFinishing)

        val dialogs = ShadowDialog.getShownDialogs().size
        val drm = shared("https://cdn.example.com/widevine/master.mpd")
        waitUntil("DRM message") { ShadowDialog.getShownDialogs().size > dialogs }
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Protected stream"))
        assertTrue(!drm.isFinishing)
    }

    /** The link dialog of the downloads page's add button. */
    private fun pasteDialog(activity: MotherActivity): Dialog {
        activity.findViewById<View>(R.id.btn_tasks_tab).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        activity.findViewById<View>(R.id.btn_actionbar_add_download).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return ShadowDialog.getLatestDialog().also { assertTrue(it.findViewById<View>(R.id.edit_file_url) != null) }
    }

    private fun paste(dialog: Dialog, text: String) {
        dialog.findViewById<EditText>(R.id.edit_file_url).setText(text)
        dialog.findViewById<View>(R.id.btn_dialog_positive_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pastedLinkIsAnalysedEmptyOrInvalidIsRefusedAndStopDropsTheAnalysis() {
        val activity = StartTest.launch(null).get() as MotherActivity
        val dialog = pasteDialog(activity)
        for (text in listOf("", "not a link")) {
            paste(dialog, text)
            assertEquals("The link is not a valid URL", ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShowing)
        }
        paste(dialog, url("/clip.mp4"))
        assertTrue(!dialog.isShowing)
        waitUntil("format dialog") { formatDialog() != null }
        assertEquals(1, formatDialog()!!.findViewById<RecyclerView>(R.id.list_video_formats).adapter!!.itemCount)
        formatDialog()!!.dismiss()

        paste(pasteDialog(activity), url("/slow/clip.mp4"))
        val waiting = ShadowDialog.getLatestDialog()
        assertEquals("Analyzing the link, please wait…", waiting.findViewById<TextView>(R.id.txt_progress_info).text.toString())
        waiting.findViewById<View>(R.id.btn_dialog_positive_container).performClick()
        assertTrue(!waiting.isShowing)
        val shown = ShadowDialog.getShownDialogs().size
        slow.countDown()
        val until = System.currentTimeMillis() + 4000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertEquals("no format dialog once stopped", shown, ShadowDialog.getShownDialogs().size)
    }
}
