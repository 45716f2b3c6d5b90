/*
 * Exercises audio conversion end to end with real media tools. finished() makes a 5-second MP4
 * with the ffmpeg command line and registers it as a finished download. convertFromPlayer() opens
 * the home screen, clicks that download's tile to start MediaPlayerActivity, and chooses
 * convert-to-audio from the player's options popup. The tests then poll with waitFor, which
 * advances the main looper between real sleeps, until a toast reports the outcome, and check the
 * result with ffprobe and the download manager's finished list. A third test builds an APK with
 * aapt and checks the thumbnails saved for finished rows.
 */
package app.convert

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.widget.ListView
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.downloader.DownloadDataModel
import app.ui.home.DownloadItemViewHolder
import app.ui.home.HomeItemAdapter
import app.ui.main.MotherActivity
import app.ui.others.media_player.MediaPlayerActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import helpers.AppContextHolder
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import testing.AppTestRunner
import testing.ObjectBoxNative

/**
 * Conversion to audio from the player's media-file options, with ffmpeg as the converter, and the
 * thumbnails of finished downloads.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ConvertTest : ObjectBoxNative() {
    /**
     * Runs the main-looper tasks that fall due within the next 200 ms of virtual time, so each
     * call moves the app's clock on by 200 ms.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Polls for up to 20 s of real time; each round advances the looper and then sleeps 20 ms of
     * real time, so work on background threads, such as the conversion, can progress.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < until) {
            idle()
            Thread.sleep(20)
        }
        // The condition is checked once more here, so a condition that becomes true right at the
        // deadline still passes, and a failure names what was awaited.
        assertTrue(what, condition())
    }

    /**
     * Merging stderr into stdout lets a single read drain all of the tool's output, so the process
     * cannot stall on a full error pipe before waitFor returns.
     */
    private fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        // The tool's output is the assertion message, so a nonzero exit code shows what ffmpeg,
        // ffprobe or aapt printed.
        assertEquals(out, 0, process.waitFor())
        return out
    }

    /** A finished download whose file is a 5-second MP4 with video and audio, made by ffmpeg. */
    private fun finished(name: String): DownloadDataModel = DownloadDataModel().apply {
        downloadId = 1
        fileName = name
        status = 4
        isComplete = true
        refreshUpdatedDownloadFolder()
        destinationFile.parentFile!!.mkdirs()
        // A lavfi test pattern of 160x120 at 10 fps plus a 440 Hz sine tone, cut to 5 s by -t and
        // encoded as H.264 in yuv420p with AAC audio; -y overwrites any file already at the
        // destination.
        run("ffmpeg", "-hide_banner", "-loglevel", "error", "-y",
            "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi", "-i", "sine=frequency=440",
            "-t", "5", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", destinationFile.path)
        // The tile search in convertFromPlayer matches this exact object, so the model registered
        // here must be the one that is passed on.
        AppContextHolder.getDownloadManager().addFinishedDownload(this)
    }

    /** Starts the app, opens the download in the player from its home tile, and taps "convert to audio". */
    private fun convertFromPlayer(model: DownloadDataModel): MediaPlayerActivity {
        val home = StartTest.launch(null).get() as MotherActivity
        idle()
        val tiles = home.findViewById<RecyclerView>(R.id.recent_downloads_recycle_list)
        // Returns the adapter position whose view holder is a DownloadItemViewHolder and whose
        // item is this same model instance (===, not equals), or null while it is not yet bound;
        // it is a lambda so each call scans afresh.
        val tile = { (0 until (tiles.adapter?.itemCount ?: 0)).firstOrNull {
            tiles.findViewHolderForAdapterPosition(it) is DownloadItemViewHolder &&
                (tiles.adapter as HomeItemAdapter).items[it] === model } }
        waitFor("tile of ${model.fileName}") { tile() != null }
        // The click is recorded as a started intent on home, which the next line reads back.
        tiles.findViewHolderForAdapterPosition(tile()!!)!!.itemView.findViewById<View>(R.id.main_container).performClick()
        // Builds the player from the intent that the tile click started; setup() takes it through
        // create, start and resume so its views can be clicked.
        val player = Robolectric.buildActivity(MediaPlayerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        player.findViewById<View>(R.id.btn_player_options).performClick()
        idle()
        // The !! fails the test here if the options click did not create the popup.
        val popup = player.mediaFileOptionsPopup!!.popupBuilder
        popup.getContentView().findViewById<View>(R.id.btn_convert_to_audio).performClick()
        idle()
        // Choosing convert must also dismiss the options popup.
        assertFalse((popup.holder as PopupWindow).isShowing)
        return player
    }

    @After
    fun clearDownloads() {
        // Empties the finished list after each test, so exact checks such as listOf(model) in the
        // failure test see only that test's entries.
        AppContextHolder.getDownloadManager().finishedDownloads.clear()
    }

    @Test
    fun convertsAFinishedVideoToMp3AndListsItAsAFinishedDownload() {
        val model = finished("clip.mp4")
        convertFromPlayer(model)
        // The latest dialog at this point is the conversion's progress dialog.
        val dialog = ShadowDialog.getLatestDialog()
        val progress = dialog.findViewById<TextView>(R.id.txt_progress_info)
        // Only the prefix is checked because the percentage changes while ffmpeg runs; the message
        // shows the current text.
        assertTrue(progress.text.toString(), progress.text.startsWith("Converting to audio… "))

        waitFor("converted") { ShadowToast.getTextOfLatestToast() == "Converted successfully" }
        assertFalse(dialog.isShowing)
        // After success the dialog is closed, but its text still holds the last update, which must
        // read 100%.
        assertEquals("Converting to audio… 100%", progress.text.toString())
        // The output sits beside the source and is named after the full source name plus
        // "_converted.mp3", so clip.mp4 gives clip.mp4_converted.mp3.
        val output = File(model.destinationFile.parentFile, "clip.mp4_converted.mp3")
        val streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name", "-of", "csv=p=0", output.path)
        // ffprobe prints one CSV line per stream; a single line of mp3,audio means the output
        // holds one MP3 audio stream and no video.
        assertEquals("mp3,audio", streams.trim())

        val finished = AppContextHolder.getDownloadManager().finishedDownloads
        // single() also fails if the converted file was listed twice.
        val converted = finished.single { it.fileName == output.name }
        assertEquals(output, converted.destinationFile)
        assertEquals(output.length(), converted.fileSize)
        // The converted file gets its own record with a different download id, and nothing is left
        // in the active list.
        assertTrue(converted.isComplete && converted.downloadId != model.downloadId)
        assertTrue(AppContextHolder.getDownloadManager().activeDownloads.isEmpty())
        // The source record keeps its own name after the conversion.
        assertEquals("clip.mp4", model.fileName)
    }

    @Test
    fun aFailedConversionShowsTheErrorAndListsNothing() {
        val model = finished("broken.mp4")
        // Replaces the valid MP4 with plain text, so ffmpeg cannot read the input.
        model.destinationFile.writeText("not a video")
        convertFromPlayer(model)
        val dialog = ShadowDialog.getLatestDialog()
        waitFor("error shown") { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        assertFalse(dialog.isShowing)
        // A failed conversion must leave no partial MP3 behind.
        assertFalse(File(model.destinationFile.parentFile, "broken.mp4_converted.mp3").exists())
        // The finished list still holds only the source record, in that exact form.
        assertEquals(listOf(model), AppContextHolder.getDownloadManager().finishedDownloads)
    }

    /** An APK (made by aapt) whose launcher icon is a solid green square. */
    private fun apk(out: File) {
        // createTempFile reserves a unique name; deleting that file and calling mkdirs reuses the
        // name as a directory.
        val dir = File.createTempFile("apk", "").apply { delete(); mkdirs(); deleteOnExit() }
        File(dir, "res/drawable").mkdirs()
        File(dir, "res/drawable/icon.png").outputStream().use {
            // A 48x48 bitmap filled with green, saved as PNG, becomes the APK's only drawable.
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        File(dir, "AndroidManifest.xml").writeText("""<manifest xmlns:android="http://schemas.android.com/apk/res/android"
            package="test.icon"><application android:icon="@drawable/icon" android:label="Icon"/></manifest>""")
        // aapt packages the manifest (-M) and resources (-S) into the APK at out (-F), resolving
        // android: attributes against the framework resources passed with -I; -f overwrites an
        // existing file.
        run("aapt", "package", "-f", "-M", "$dir/AndroidManifest.xml", "-S", "$dir/res",
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.path)
    }

    @Test
    fun finishedRowsShowAnApksOwnIconAndAVideoFrame() {
        val manager = AppContextHolder.getDownloadManager()
        // This record is built by hand rather than through finished() because its file is an APK,
        // not an MP4.
        val app = DownloadDataModel().apply { downloadId = 1; fileName = "app.apk"; status = 4; isComplete = true; refreshUpdatedDownloadFolder() }
        app.destinationFile.parentFile!!.mkdirs()
        apk(app.destinationFile)
        manager.addFinishedDownload(app)
        // The id is changed after finished() has already registered the record with id 1, so the
        // two records no longer share an id.
        val clip = finished("clip.mp4").apply { downloadId = 2 }
        // The shadow retriever returns this red frame for the clip's path at 5,000,000 µs, that is
        // 5 s, the clip's length.
        ShadowMediaMetadataRetriever.addFrame(clip.destinationFile.absolutePath, 5_000_000L,
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })

        val home = StartTest.launch(null).get() as MotherActivity
        // the home page's recent tile of the APK shows its icon
        val tiles = home.findViewById<RecyclerView>(R.id.recent_downloads_recycle_list)
        // Only attached children are scanned; the centre pixel (24, 24) of the 48-pixel icon must
        // be green, and a drawable that is not a BitmapDrawable counts as not yet loaded.
        waitFor("icon on the tile") { (0 until tiles.childCount).any {
            val icon = (tiles.getChildViewHolder(tiles.getChildAt(it)) as DownloadItemViewHolder).thumbnailView.drawable
            (icon as? android.graphics.drawable.BitmapDrawable)?.bitmap?.getPixel(24, 24) == Color.GREEN } }

        home.findViewById<View>(R.id.btn_tasks_tab).performClick()
        // A lambda, because the fragment and its list exist only once the tasks tab has been
        // shown.
        val list = { home.downloadsFragment?.view?.findViewById<ListView>(R.id.container_download_tasks_finished) }
        waitFor("both rows") { list()?.childCount == 2 }
        // thumbPath stays empty until each row's thumbnail has been written to a file.
        waitFor("thumbnails saved") { app.thumbPath.isNotEmpty() && clip.thumbPath.isNotEmpty() }
        val icon = BitmapFactory.decodeFile(app.thumbPath)
        val frame = BitmapFactory.decodeFile(clip.thumbPath)
        // JPEG shifts the colours a little: the top bits of each channel must match
        val rough = { color: Int -> color and 0xC0C0C0 }
        // For example, a decoded pixel of 0xFF03F804 masks to 0x00C000, the same as Color.GREEN
        // (0xFF00FF00) masked, while a clearly different hue does not; the mask also drops alpha.
        assertEquals(rough(Color.GREEN), rough(icon.getPixel(icon.width / 2, icon.height / 2)))
        assertEquals(rough(Color.RED), rough(frame.getPixel(frame.width / 2, frame.height / 2)))
        assertEquals(420, frame.width)
    }
}
