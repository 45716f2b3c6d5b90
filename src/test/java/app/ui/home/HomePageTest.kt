/*
 * Drives the home page of the main activity: the search box and its download button, the site
 * tiles grid, the downloads card with its recent tiles, and the buttons for history, bookmarks,
 * the platform picker and the downloads page. Tests register finished and pending downloads
 * directly with the download manager, then poll the main looper, because the card catches up on
 * ticks rather than at once. Outgoing intents are read from the shadows' started-activity queues.
 * The browser page is checked through the URL its WebView last loaded. The @After hook resets the
 * shared manager's lists and initializing flag.
 */
package app.ui.home

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import helpers.AppContextHolder
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import shared.AppServices
import testing.AppTestRunner
import testing.ObjectBoxNative

/** The home page (page 0 of the main screen), reached by starting the app. */
@RunWith(AppTestRunner::class)
class HomePageTest : ObjectBoxNative() {
    /**
     * Advances 500 ms of looper time so posted page switches and UI updates run before an
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Polls for up to 10 seconds, advancing the looper 200 ms per round and sleeping 20 ms for
     * background work, then asserts with the given message.
     */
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
        idle()
        return activity
    }

    private fun page(activity: MotherActivity) = activity.findViewById<ViewPager2>(R.id.fragment_viewpager).currentItem

    /**
     * The URL the browser page's current WebView last loaded, as recorded by its shadow.
     */
    private fun loadedUrl(activity: MotherActivity) =
        shadowOf(activity.browserFragment!!.getBrowserController()!!.currentWebView).lastLoadedUrl

    /**
     * A finished download in the folder its settings choose (the public Download folder), listed
     * as the download manager lists a completed one.
     */
    private fun finished(name: String, id: Int, setup: DownloadDataModel.() -> Unit = {}) = DownloadDataModel().apply {
        // The start time equals the id, so a higher id counts as newer. This is how the nine-tile
        // test predicts the order.
        downloadId = id
        fileName = name
        startTimeDate = id.toLong()
        status = 4
        isComplete = true
        refreshUpdatedDownloadFolder()
        // Runs after the folder is chosen but before the file is created and registered, so it can
        // change fields the listing and tiles read.
        setup()
        destinationFile.parentFile!!.mkdirs()
        // The "data" content is what the apk test reads back through the content provider.
        destinationFile.writeText("data")
        AppContextHolder.getDownloadManager().addFinishedDownload(this)
    }

    private fun recentTiles(activity: MotherActivity) = activity.findViewById<RecyclerView>(R.id.recent_downloads_recycle_list)

    private fun tile(activity: MotherActivity, position: Int): DownloadItemViewHolder {
        // The recycler creates the holder only after the card has caught up with the manager,
        // hence the wait.
        waitFor("recent tile $position") { recentTiles(activity).findViewHolderForAdapterPosition(position) != null }
        return recentTiles(activity).findViewHolderForAdapterPosition(position) as DownloadItemViewHolder
    }

    private fun goHome(activity: MotherActivity) {
        activity.findViewById<View>(R.id.btn_home_tab).performClick()
        idle()
    }

    private fun siteTile(activity: MotherActivity, name: String): View {
        val grid = activity.findViewById<RecyclerView>(R.id.favicons_recycler_list)
        // Finds a tile by its visible name rather than its position, so the test does not depend
        // on the grid's order.
        return (0 until grid.adapter!!.itemCount).map { grid.findViewHolderForAdapterPosition(it) as FaviconSiteViewHolder }
            .first { it.siteNameView.text.toString() == name }.itemView
    }

    /** Installs an app whose one activity takes the intents of [filter]. */
    private fun install(pkg: String, filter: IntentFilter) {
        // The shadow package manager then resolves intents matching the filter to this component,
        // much as an installed app would.
        val component = ComponentName(pkg, "$pkg.MainActivity")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, filter)
        }
    }

    @After
    fun clearDownloads() {
        // A test may leave isInitializing set, which would keep the next test's card in its
        // loading state.
        AppContextHolder.getDownloadManager().isInitializing = false
        AppContextHolder.getDownloadManager().finishedDownloads.clear()
        AppContextHolder.getDownloadManager().activeDownloads.clear()
    }

    @Test
    fun searchBoxOpensALinkInTheBrowserPage() {
        val activity = start()
        val field = activity.findViewById<EditText>(R.id.edit_file_url)
        field.setText("https://example.com/page")
        // A URL typed into the box goes straight to the browser page (page 1) and loads there
        // unchanged.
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
        // a tile opens the site it names, though its name holds another's
        goHome(activity)
        siteTile(activity, "YouTube Music").performClick()
        idle()
        assertEquals("https://music.youtube.com/", loadedUrl(activity))
    }

    @Test
    fun downloadsCardShowsRecentFilesAndTheActiveCountOnProgressTicks() {
        val activity = start()
        val empty = activity.findViewById<View>(R.id.container_empty_downloads)
        waitFor("empty card") { empty.visibility == View.VISIBLE }
        // The favicon file is named after the host of the siteReferrer set below. Both images are
        // real PNGs, so the tile can decode them into BitmapDrawables.
        File(AppServices.getFaviconCache().cacheDir, "example.com.png").writeBytes(png())
        val thumb = File(activity.cacheDir, "thumb.png").apply { writeBytes(png()) }
        finished("clip.mp4", 1) {
            siteReferrer = "https://example.com/watch"
            mediaFilePlaybackDuration = "(03:21)"
            thumbPath = thumb.path
        }
        // This pending download, with id 2, is the one counted by the "1 active downloads" text.
        AppContextHolder.getDownloadManager().addPendingDownload(DownloadDataModel().apply { downloadId = 2 })
        val tile = tile(activity, 0)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.container_recent_downloads).visibility)
        // The stored duration "(03:21)" is shown without its parentheses.
        waitFor("duration") { tile.durationView.text.toString() == "03:21" && tile.durationContainer.visibility == View.VISIBLE }
        waitFor("thumbnail") { tile.thumbnailView.drawable is BitmapDrawable }
        waitFor("favicon") { tile.faviconView.drawable is BitmapDrawable }
        val active = activity.findViewById<TextView>(R.id.txt_active_downloads_info)
        assertEquals("You have 1 active downloads", active.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.container_active_downloads).visibility)
        // later ticks keep the tile as it is
        idle()
        // The same holder object at position 0 shows that later ticks update the card without
        // rebuilding the tile.
        assertSame(tile, recentTiles(activity).findViewHolderForAdapterPosition(0))
    }

    @Test
    fun recentTileOpensAVideoInThePlayer() {
        val activity = start()
        val model = finished("clip.mp4", 7)
        tile(activity, 0).itemView.findViewById<View>(R.id.main_container).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The player is started with the model's id and the file's path as extras.
        assertEquals(DownloadItemViewHolder.MEDIA_PLAYER_ACTIVITY, intent.component!!.className)
        assertEquals(7, intent.getIntExtra("DOWNLOAD_MODEL_ID_KEY", 0))
        assertEquals(model.destinationFile.path, intent.getStringExtra("INTENT_EXTRA_MEDIA_FILE_PATH"))
    }

    /**
     * Encodes a 4 by 4 ARGB bitmap as PNG bytes, giving valid image files for the thumbnail and
     * favicon.
     */
    private fun png(): ByteArray {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    @Test
    fun searchBoxSearchesPlainTextAndItsContainerAndButtonDoWhatTheirHandlersSay() {
        val activity = start()
        val field = activity.findViewById<EditText>(R.id.edit_file_url)
        field.setText("cat video")
        // IME_ACTION_DONE also submits. Plain text becomes a Google search, with the space encoded
        // as '+'.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals(1, page(activity))
        assertEquals("https://www.google.com/search?q=cat+video", loadedUrl(activity))

        // the container tap selects the text and opens the keyboard
        goHome(activity)
        // Tapping the container selects the whole text and shows the soft keyboard, as the three
        // assertions check.
        activity.findViewById<View>(R.id.edit_url_container).performClick()
        assertEquals(0, field.selectionStart)
        assertEquals(field.text.length, field.selectionEnd)
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)

        // the download button: plain text is searched in the browser page
        field.setText("dog video")
        // The download button handles plain text the same way the search action does.
        activity.findViewById<View>(R.id.btn_add_download).performClick()
        idle()
        assertEquals(1, page(activity))
        assertEquals("https://www.google.com/search?q=dog+video", loadedUrl(activity))

        // a link goes to the video link editor, filled in, and the box is cleared
        goHome(activity)
        field.setText("https://example.com/video.mp4")
        activity.findViewById<View>(R.id.btn_add_download).performClick()
        idle()
        // A URL instead opens the link editor dialog, filled with the URL. The box is cleared and
        // the page stays on home.
        val editor = ShadowDialog.getLatestDialog()
        assertTrue(editor.isShowing)
        assertEquals("https://example.com/video.mp4", editor.findViewById<EditText>(R.id.edit_file_url).text.toString())
        assertEquals("", field.text.toString())
        assertEquals(0, page(activity))
    }

    @Test
    fun siteTileOpensTheInstalledAppOrElseTheSiteInTheBrowser() {
        install("com.google.android.youtube", IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
            addDataAuthority("www.youtube.com", null)
        })
        // An app with only a launcher activity is started through its explicit component, and the
        // home page stays current.
        install("com.whatsapp", IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val activity = start()
        val app = shadowOf(RuntimeEnvironment.getApplication())

        siteTile(activity, "YouTube").performClick()
        var started = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("com.google.android.youtube", started.`package`)
        assertEquals("https://www.youtube.com", started.dataString)

        siteTile(activity, "WhatsApp").performClick()
        started = app.nextStartedActivity
        assertEquals(ComponentName("com.whatsapp", "com.whatsapp.MainActivity"), started.component)
        idle()
        assertEquals(0, page(activity))

        // an app without a launcher activity, or none at all: the site in the in-app browser
        siteTile(activity, "TikTok").performClick()
        idle()
        assertEquals(1, page(activity))
        assertEquals("https://tiktok.com/", loadedUrl(activity))
    }

    @Test
    fun downloadsCardShowsLoadingThenEmptyThenAtMostNinePublicFilesNewestFirst() {
        val manager = AppContextHolder.getDownloadManager()
        // the app's own load of the saved downloads (none here) ends first
        waitFor("start's load") { !manager.isInitializing }
        manager.isInitializing = true
        val activity = start()
        val loading = activity.findViewById<View>(R.id.container_loading_downloads)
        val empty = activity.findViewById<View>(R.id.container_empty_downloads)
        waitFor("loading") { loading.visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.visibility)
        manager.isInitializing = false
        waitFor("empty") { empty.visibility == View.VISIBLE && loading.visibility == View.GONE }

        // Ids 1 to 10 give clip10 the newest start time. With nine tiles the card shows clip10
        // down to clip2, and clip1 drops off.
        for (id in 1..10) finished("clip$id.mp4", id)
        // Id 11 is newer than every clip, yet it never appears among the nine names, because its
        // location setting differs from the default.
        finished("secret.mp4", 11) { globalSettings.defaultDownloadLocation = 1 }
        waitFor("nine tiles") { recentTiles(activity).adapter?.itemCount == 9 }
        val names = (0 until 9).map { (recentTiles(activity).adapter as HomeItemAdapter).items[it] as DownloadDataModel }
            .map { it.fileName }
        assertEquals((10 downTo 2).map { "clip$it.mp4" }, names)
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun homeButtonsOpenHistoryBookmarksDownloadsTheHowToAndActiveDownloads() {
        val activity = start()
        val shadow = shadowOf(activity)
        activity.findViewById<View>(R.id.btn_open_history).performClick()
        assertEquals(HomeClickListener.HISTORY_ACTIVITY, shadow.nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.btn_open_bookmark).performClick()
        assertEquals(HomeClickListener.BOOKMARKS_ACTIVITY, shadow.nextStartedActivity.component!!.className)

        // The card's buttons are wired on the ticker's first tick, so the test waits for the empty
        // card before tapping how-to.
        waitFor("empty card") { activity.findViewById<View>(R.id.container_empty_downloads).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.btn_how_to_download).performClick()
        val picker = ShadowDialog.getLatestDialog()
        assertTrue(picker.isShowing)
        assertNotNull(picker.findViewById(R.id.platforms_recycler_list))
        picker.dismiss()

        finished("clip.mp4", 1)
        AppContextHolder.getDownloadManager().addPendingDownload(DownloadDataModel().apply { downloadId = 2 })
        val openActive = activity.findViewById<View>(R.id.btn_open_active_downloads)
        waitFor("active downloads") { openActive.isShown }
        // The card title opens the downloads page (2) on its first inner tab (0). The
        // active-downloads button opens inner tab 1.
        activity.findViewById<View>(R.id.btn_cardtitle_open_downloads).performClick()
        idle()
        assertEquals(2, page(activity))
        assertEquals(0, activity.downloadsFragment!!.viewPager.currentItem)

        goHome(activity)
        openActive.performClick()
        idle()
        assertEquals(2, page(activity))
        assertEquals(1, activity.downloadsFragment!!.viewPager.currentItem)
    }

    @Test
    fun instagramTutorialOpensFromThePlatformPickerAndClosesWithItsButton() {
        val activity = start()
        val howTo = activity.findViewById<View>(R.id.btn_how_to_download)
        // the downloads section is set up on the ticker's first tick
        waitFor("how-to button") { shadowOf(howTo).onClickListener != null }
        howTo.performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog()
        val list = picker.findViewById<RecyclerView>(R.id.platforms_recycler_list)
        // Without an explicit measure and layout, the dialog's list has no view holders to click.
        // A 1080 width and a height up to 1920 lays out position 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        assertFalse(picker.isShowing)
        val tutorial = ShadowDialog.getLatestDialog()
        assertTrue(tutorial.isShowing)
        // The tutorial is a new dialog, shown after the picker closes.
        assertNotSame(picker, tutorial)
        tutorial.findViewById<View>(R.id.btn_dialog_positive_container).performClick()
        assertFalse(tutorial.isShowing)
    }

    @Test
    fun recentTileSendsAnApkToTheInstallerAndOtherFilesToAnotherApp() {
        // As on a device, the public Download folder lies in the shared storage (Robolectric keeps
        // the two in unrelated folders).
        ShadowEnvironment.setExternalStorageDirectory(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        val activity = start()
        val shadow = shadowOf(activity)
        finished("app.apk", 1)
        // The apk gets the package-archive MIME type and a content URI from the app's provider
        // authority, with read permission granted to the receiver.
        tile(activity, 0).itemView.findViewById<View>(R.id.main_container).performClick()
        var intent = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("content", intent.data!!.scheme)
        assertEquals("com.aio.video_downloader.provider", intent.data!!.authority)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // the provider serves the file itself
        assertEquals("data", activity.contentResolver.openInputStream(intent.data!!)!!.use { it.reader().readText() })

        finished("notes.pdf", 2)
        // The pdf has id 2, which is newer, so once two tiles exist it sits at position 0.
        waitFor("pdf tile") { (recentTiles(activity).adapter as HomeItemAdapter).itemCount == 2 }
        tile(activity, 0).itemView.findViewById<View>(R.id.main_container).performClick()
        intent = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/pdf", intent.type)
        assertEquals("content", intent.data!!.scheme)
        // Any other file type is sent as ACTION_VIEW with its own MIME type and a content URI
        // ending in its file name.
        assertTrue(intent.data!!.path!!.endsWith("/notes.pdf"))
    }
}
