package app.ui.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import shared.AppServices
import java.io.ByteArrayOutputStream
import java.io.File
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import helpers.AppContextHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.time.Duration

/** The home page (page 0 of the main screen), reached by starting the app. */
@RunWith(AppTestRunner::class)
class HomePageTest : ObjectBoxNative() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun waitFor(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertTrue(what, condition())
    }

    private fun start(): MotherActivity {
        val activity = StartTest.launch(null).get() as MotherActivity
        // The app-wide 200 ms ticker starts once a process; Robolectric empties the main looper
        // after each test, which drops its next tick, so it is started again here.
        AppContextHolder.getListenerTimer().apply { cancel(); start() }
        idle()
        return activity
    }

    private fun page(activity: MotherActivity) = activity.findViewById<ViewPager2>(R.id.fragment_viewpager).currentItem

    private fun loadedUrl(activity: MotherActivity) =
        shadowOf(activity.browserFragment!!.getBrowserController()!!.currentWebView).lastLoadedUrl

    /**
     * A finished download in the folder its settings choose (the public Download folder), listed
     * as the download manager lists a completed one.
     */
    private fun finished(name: String, id: Int, setup: DownloadDataModel.() -> Unit = {}) = DownloadDataModel().apply {
        downloadId = id
        fileName = name
        startTimeDate = id.toLong()
        status = 4
        isComplete = true
        refreshUpdatedDownloadFolder()
        setup()
        destinationFile.parentFile!!.mkdirs()
        destinationFile.writeText("data")
        AppContextHolder.getDownloadManager().addWaitingDownload(this)
    }

    private fun recentTiles(activity: MotherActivity) = activity.findViewById<RecyclerView>(R.id.recent_downloads_recycle_list)

    private fun tile(activity: MotherActivity, position: Int): DownloadItemViewHolder {
        waitFor("recent tile $position") { recentTiles(activity).findViewHolderForAdapterPosition(position) != null }
        return recentTiles(activity).findViewHolderForAdapterPosition(position) as DownloadItemViewHolder
    }

    @After
    fun clearDownloads() {
        AppContextHolder.getDownloadManager().finishedDownloads.clear()
        AppContextHolder.getDownloadManager().activeDownloads.clear()
    }

    @Test
    fun searchBoxOpensALinkInTheBrowserPage() {
        val activity = start()
        val field = activity.findViewById<EditText>(R.id.edit_file_url)
        field.setText("https://example.com/page")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertEquals(1, page(activity))
        assertEquals("https://example.com/page", loadedUrl(activity))
    }

    @Test
    fun siteTileOpensTheSiteInTheBrowserWhenItsAppIsMissing() {
        val activity = start()
        val grid = activity.findViewById<RecyclerView>(R.id.favicons_recycler_list)
        assertEquals(12, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(1, page(activity))
        assertEquals("https://youtube.com/", loadedUrl(activity))
    }

    @Test
    fun downloadsCardShowsRecentFilesAndTheActiveCountOnProgressTicks() {
        val activity = start()
        val empty = activity.findViewById<View>(R.id.container_empty_downloads)
        waitFor("empty card") { empty.visibility == View.VISIBLE }
        File(AppServices.getFaviconCache().cacheDir, "example.com.png").writeBytes(png())
        val thumb = File(activity.cacheDir, "thumb.png").apply { writeBytes(png()) }
        finished("clip.mp4", 1) {
            siteReferrer = "https://example.com/watch"
            mediaFilePlaybackDuration = "(03:21)"
            thumbPath = thumb.path
        }
        AppContextHolder.getDownloadManager().addPendingDownload(DownloadDataModel().apply { downloadId = 2 })
        val tile = tile(activity, 0)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.container_recent_downloads).visibility)
        waitFor("duration") { tile.durationView.text.toString() == "03:21" && tile.durationContainer.visibility == View.VISIBLE }
        waitFor("thumbnail") { tile.thumbnailView.drawable is BitmapDrawable }
        waitFor("favicon") { tile.faviconView.drawable is BitmapDrawable }
        val active = activity.findViewById<TextView>(R.id.txt_active_downloads_info)
        assertEquals("You have 1 active downloads", active.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.container_active_downloads).visibility)
    }

    @Test
    fun recentTileOpensAVideoInThePlayer() {
        val activity = start()
        val model = finished("clip.mp4", 7)
        tile(activity, 0).itemView.findViewById<View>(R.id.main_container).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DownloadItemViewHolder.MEDIA_PLAYER_ACTIVITY, intent.component!!.className)
        assertEquals(7, intent.getIntExtra("DOWNLOAD_MODEL_ID_KEY", 0))
        assertEquals(model.destinationFile.path, intent.getStringExtra("INTENT_EXTRA_MEDIA_FILE_PATH"))
    }

    private fun png(): ByteArray {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }
}
