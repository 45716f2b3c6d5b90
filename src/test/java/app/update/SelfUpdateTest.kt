/*
 * Tests the update check that runs at startup, against a local HttpServer serving a version file
 * and a 200,000-byte APK. A system property points the app at that server. serve starts the server
 * on a free port and adds every Range header the APK endpoint sees to ranges. Tests read ranges to
 * tell whether the download ran and from which byte. startAndWait launches the app and alternates
 * looper idling with real sleeps until a dialog appears or time runs out. The cases cover a full
 * download, resuming a partial file, a server that ignores Range, version comparison, a wrong hash
 * and no newer version.
 */
package app.update

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import com.sun.net.httpserver.HttpServer
import container.AIOContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The update check on the main screen's post-create, against a local update server. */
@RunWith(AppTestRunner::class)
class SelfUpdateTest : ObjectBoxNative() {
    /**
     * The bytes are non-uniform, so a copy written at a wrong offset generally differs from the
     * original.
     */
    private val apk = ByteArray(200_000) { (it % 251).toByte() }
    /**
     * A copy-on-write list, because server handler threads add to it while the test thread reads
     * it.
     */
    private val ranges = CopyOnWriteArrayList<String>()
    private var server: HttpServer? = null

    private fun serve(latestVersion: String, hash: String, honourRange: Boolean = true) {
        // Port 0 lets the system pick any free port, which is read back from the bound address.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${http.address.port}"
        http.createContext("/others/version_info.txt") { exchange ->
            val body = "latest_version=$latestVersion\nlatest_apk_url=$base/app.apk\nversion_hash=$hash\n".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.createContext("/app.apk") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range") ?: "bytes=0-"
            ranges.add(range)
            // Only the open-ended bytes=N- form is parsed. For example, bytes=100000- sends status
            // 206 and the last 100,000 bytes. With honourRange false, the whole file is sent with
            // status 200.
            val from = if (honourRange) range.removePrefix("bytes=").removeSuffix("-").toInt() else 0
            exchange.sendResponseHeaders(if (from > 0) 206 else 200, (apk.size - from).toLong())
            exchange.responseBody.use { it.write(apk, from, apk.size - from) }
        }
        http.start()
        server = http
        System.setProperty("aio.update.url", "$base/others/version_info.txt")
    }

    @After
    fun stopServer() {
        // The property is cleared and the server stopped after each test, so the next test starts
        // its own.
        System.clearProperty("aio.update.url")
        server?.stop(0)
    }

    private fun sha256(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /** Starts the app and waits for the background check to end (a dialog, or the given time). */
    private fun startAndWait(seconds: Long): android.app.Dialog? {
        StartTest.launch(null)
        val until = System.currentTimeMillis() + seconds * 1000
        // Idling lets posted main-thread work run, and sleeping gives the background threads real
        // time.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        return ShadowDialog.getLatestDialog()
    }

    /** Where the app keeps the update APK: its config folder. */
    private fun configFolder() = File(
        AIOContainer.getAppDir() + "/" + RuntimeEnvironment.getApplication().getString(R.string.title_aio_others) + "/.configs"
    )

    /**
     * endsWith keeps finished update files and leaves out the .temp partial file.
     */
    private fun configFolderApks() = configFolder().listFiles()!!.filter { it.name.endsWith("aio_update.apk") }

    @Test
    fun newerVersionIsDownloadedCheckedAndOfferedForInstall() {
        serve("1.0.1", sha256(apk))
        val dialog = startAndWait(20)
        assertNotNull("update dialog", dialog)
        val apkFile = configFolderApks().single()
        assertTrue(apkFile.readBytes().contentEquals(apk))
        // the new-version dialog: its animation, the version in bold, and only its install button
        assertEquals(View.VISIBLE, dialog!!.findViewById<View>(R.id.img_version_animation).visibility)
        val message = dialog.findViewById<TextView>(R.id.txt_dialog_message).text as Spanned
        assertEquals("A new version 1.0.1 is ready to install.", message.toString())
        // Exactly one bold span is expected, and it must cover the version text.
        assertEquals("1.0.1", message.getSpans(0, message.length, StyleSpan::class.java).single().let {
            message.substring(message.getSpanStart(it), message.getSpanEnd(it)) })
        dialog.findViewById<View>(R.id.btn_dialog_positive_container).performClick()
        assertFalse(dialog.isShowing)
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun partialDownloadIsResumedFromItsLastByte() {
        serve("1.0.1", sha256(apk))
        // an earlier run left half of the file and the URL it came from
        val folder = configFolder().apply { mkdirs() }
        // Seeds the folder with the first 100,000 bytes in the .temp file and an info file holding
        // the URL, which is the state an interrupted download leaves.
        File(folder, "1.0.1..aio_update.apk.temp").writeBytes(apk.copyOf(100_000))
        File(folder, "1.0.1..aio_update_download_info.txt").writeText(
            "http://127.0.0.1:${server!!.address.port}/app.apk"
        )
        assertNotNull(startAndWait(20))
        // A single request starting at byte 100,000, the length of the partial file, shows the
        // download was resumed rather than restarted.
        assertEquals(listOf("bytes=100000-"), ranges)
        assertTrue(File(folder, "1.0.1..aio_update.apk").readBytes().contentEquals(apk))
    }

    @Test
    fun serverThatIgnoresTheRangeGivesTheWholeFileFromItsFirstByte() {
        serve("1.0.1", sha256(apk), honourRange = false)
        val folder = configFolder().apply { mkdirs() }
        File(folder, "1.0.1..aio_update.apk.temp").writeBytes(apk.copyOf(100_000))
        File(folder, "1.0.1..aio_update_download_info.txt").writeText(
            "http://127.0.0.1:${server!!.address.port}/app.apk"
        )
        assertNotNull(startAndWait(20))
        // Even when the server ignores Range, the final file must equal the APK and not the
        // partial bytes followed by the whole file.
        assertTrue(File(folder, "1.0.1..aio_update.apk").readBytes().contentEquals(apk))
    }

    @Test
    fun versionsAreComparedPartByPart() {
        // "1.1" has fewer parts than the installed "1.0.0" but is newer
        serve("1.1", sha256(apk))
        assertNotNull(startAndWait(20))
    }

    @Test
    fun wrongHashDeletesTheApkAndShowsNoDialog() {
        serve("1.0.1", "0".repeat(64))
        assertNull(startAndWait(8))
        // A single request shows the download ran once and was not retried before the APK was
        // deleted.
        assertEquals(1, ranges.size)
        assertTrue(configFolderApks().isEmpty())
    }

    @Test
    fun installedVersionIsTheLatest() {
        serve("1.0.0", sha256(apk))
        assertNull(startAndWait(5))
        // No APK request at all: an equal version ends the check before any download.
        assertTrue(ranges.isEmpty())
    }
}
