/*
 * Checks the "fix MP4" option on a finished download, driving the downloads list under
 * Robolectric. Each test lists one file as a completed download and long-presses its row. It then
 * taps the option in the dialog and polls the main looper until the file on disk changes or a
 * toast appears. The first test makes a real clip with the ffmpeg command-line tool and compares
 * the top-level positions of moov and mdat before and after, then uses ffprobe to confirm the clip
 * still lasts two seconds. The second writes random bytes and expects them untouched. The @After
 * hook empties the shared finished-downloads list so the row does not leak into later tests.
 */
package app.ui.adapters

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shared.AppServices
import testing.AppTestRunner
import testing.ObjectBoxNative

/** "Fix MP4" of a finished download's options rewrites the file with its moov box first. */
@RunWith(AppTestRunner::class)
class FixMp4Test : ObjectBoxNative() {

    @After
    fun clear() = AppServices.getDownloadSystem().finishedDownloads.clear()

    /**
     * Polls for up to 20 seconds. Each round advances the main looper's clock by 200 ms so posted
     * UI work runs, then sleeps 100 ms so background threads can progress. The final assert checks
     * the condition again, so a timeout fails with the given message.
     */
    private fun tickUntil(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(100)
        }
        assertTrue(what, condition())
    }

    /** The top-level box types of an MP4 file, in order. */
    private fun boxes(file: File): List<String> = RandomAccessFile(file, "r").use { f ->
        val types = ArrayList<String>()
        var at = 0L
        // A box header is a 4-byte size followed by a 4-byte type, so the loop stops once fewer
        // than 8 bytes remain.
        while (at + 8 <= f.length()) {
            f.seek(at)
            // The size is read as unsigned 32 bits. For example, a box at offset 0 with size 0x18
            // and type "ftyp" moves the cursor to 24. A size of 1 means a 64-bit size follows the
            // type, and that size is read instead.
            val size = f.readInt().toLong() and 0xffffffffL
            types += ByteArray(4).also { f.readFully(it) }.toString(Charsets.US_ASCII)
            at += if (size == 1L) f.readLong() else size
        }
        types
    }

    /**
     * Merges stderr into stdout so that, on a non-zero exit, the failed assertion shows the tool's
     * own output as its message.
     */
    private fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        assertEquals(out, 0, process.waitFor())
        return out.trim()
    }

    /** Starts the app, lists [name] as a finished download and presses "fix MP4" in its options. */
    private fun fix(name: String, content: (File) -> Unit): Pair<MotherActivity, File> {
        val activity = StartTest.launch(null).get() as MotherActivity
        // The destination file is read only after refreshUpdatedDownloadFolder, and content is
        // written before the model is registered, so the list shows a row for a file that already
        // exists.
        val model = DownloadDataModel().apply {
            downloadId = 1
            fileName = name
            status = 4
            isComplete = true
            refreshUpdatedDownloadFolder()
            destinationFile.parentFile!!.mkdirs()
            content(destinationFile)
            AppServices.getDownloadSystem().addFinishedDownload(this)
        }
        // The tasks tab shows the downloads page, but its list fills only later. The row is
        // therefore looked up by its file-name text in a polling loop, not by position.
        activity.findViewById<View>(R.id.btn_tasks_tab).performClick()
        var row: View? = null
        tickUntil("row") {
            val list = activity.downloadsFragment?.view?.findViewById<ListView>(R.id.container_download_tasks_finished)
            row = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
                ?.firstOrNull { it.findViewById<TextView>(R.id.txt_file_name).text.toString() == name }
            row != null
        }
        // The long press posts the options dialog to the main looper, and idling runs it so the
        // latest dialog holds the fix button.
        row!!.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_fix_mp4_file).performClick()
        return activity to model.destinationFile
    }

    @Test
    fun fixMp4PutsTheMoovBoxBeforeTheMediaDataAndTheVideoStillPlays() {
        val (_, file) = fix("clip.mp4") {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=64x64:rate=10",
                "-c:v", "mpeg4", it.path)
            // Asserting the starting layout (moov after mdat) is what makes the later check prove
            // that the file was rewritten.
            assertTrue(boxes(it).indexOf("moov") > boxes(it).indexOf("mdat"))
        }
        // The range test also requires moov to exist: indexOf gives -1 when it is missing, which
        // falls outside 0 until the mdat index.
        tickUntil("moov first") { boxes(file).let { it.indexOf("moov") in 0 until it.indexOf("mdat") } }
        tickUntil("dialog closed") { ShadowDialog.getLatestDialog()?.isShowing != true }
        // ffprobe prints only the container duration as a bare number. The ffmpeg source above ran
        // for two seconds, hence 2.0 with a 0.05 tolerance.
        val duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.path)
        assertEquals(2.0, duration.toDouble(), 0.05)
    }

    @Test
    fun aFileThatIsNoMp4IsLeftAsItIsWithAnErrorToast() {
        // The seed 1 makes the same 5000 bytes on every run. The final byte-for-byte comparison
        // shows the option left the file as written.
        val bytes = Random(1).nextBytes(5000)
        val (_, file) = fix("broken.mp4") { it.writeBytes(bytes) }
        tickUntil("error toast") { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        assertArrayEquals(bytes, file.readBytes())
    }
}
