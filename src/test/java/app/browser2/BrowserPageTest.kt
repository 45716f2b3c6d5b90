/*
 * Robolectric tests that start the main activity with a link, land on its browser page, and drive
 * it through clicks, shadow callbacks and the JavaScript interface the web view registers. Private
 * helpers click views, then advance the main looper so posted work runs before each assertion.
 * Tests that wait on real threads, a local HTTP server or the storage runner poll with waitFor
 * instead. The controller field is set by start and read by flipSettings, so start must come
 * first. Some tests simulate a restart: they wait on the storage runner, call closeStore, clear
 * the in-memory state and run app.onCreate again.
 */
package app.browser2

import actions.ActivityRef
import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.objectbox.EntityFiles
import app.download.cache.DownloadModelCache
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.activities.BookmarksActivity
import app.ui.main.fragments.browser.activities.HistoryActivity
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity
import app.ui.others.information.UserFeedbackActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import shared.AppServices
import testing.AppTestRunner
import testing.ObjectBoxNative
import kotlin.random.Random

/** The browser page (page 1 of the main screen), reached by starting the app with a link. */
@RunWith(AppTestRunner::class)
class BrowserPageTest : ObjectBoxNative() {
    /**
     * Read anew on each use and cast to AIOApp, so it follows whatever application Robolectric has
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as AIOApp
    /**
     * The default link the app is launched with; most tests compare the front tab's loaded address
     * and the saved records against it.
     */
    private val pageUrl = "https://example.com/a"

    /**
     * Moves the main looper's clock 500 ms ahead and runs every task due by then, which covers
     * delayed posts as well as immediate ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Blocks until a marker task handed to EntityFiles.runInBackground has run, and fails the test
     * if that takes more than 10 seconds; the restart steps call it before closeStore.
     */
    private fun drainStorage() {
        val done = CountDownLatch(1)
        EntityFiles.runInBackground { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    /**
     * Runs after every test and waits on the storage runner twice in a row, each wait with its own
     * 10-second limit.
     */
    @After
    fun drainSaves() {
        drainStorage()
        drainStorage()
    }

    /**
     * Kept from the latest start call so flipSettings can pause and resume the main screen; it is
     * null until start runs, and the !! in flipSettings throws before that.
     */
    private var controller: ActivityController<Activity>? = null

    /**
     * Launches with url, keeps the controller, idles, and asserts the pager rests on item 1, the
     * browser page, before any test step runs.
     */
    private fun start(url: String = pageUrl): MotherActivity {
        val mother = StartTest.launch(url).also { controller = it }.get() as MotherActivity
        idle()
        assertEquals(1, page(mother))
        return mother
    }

    private fun page(mother: MotherActivity) = mother.findViewById<ViewPager2>(R.id.fragment_viewpager).currentItem
    /**
     * The !! throws if the browser fragment has not been created yet.
     */
    private fun engine(mother: MotherActivity): ActivityRef = mother.browserFragment!!.webEngine()
    /**
     * The web view of the tab in front, as the engine reports it; the !! fails when no tab is
     * current.
     */
    private fun front(mother: MotherActivity): WebView = engine(mother).currentWebView!!
    /**
     * The last address passed to loadUrl on the front web view, as Robolectric's shadow records
     * it, not the address the page ended on.
     */
    private fun loaded(mother: MotherActivity) = shadowOf(front(mother)).lastLoadedUrl
    private fun tabs(mother: MotherActivity) = mother.getTabManager()!!.openTabs
    /**
     * Clicks the view with that id on the main screen, then idles, so its handlers and anything
     * they post have run on return.
     */
    private fun tap(mother: MotherActivity, id: Int) {
        mother.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * A RecyclerView binds its rows only during layout, so the list is measured at exactly 600 by
     * 1200 and laid out first; without that, findViewHolderForAdapterPosition returns null and the
     * !! throws.
     */
    private fun tabRow(mother: MotherActivity, position: Int): View {
        val list = mother.findViewById<RecyclerView>(R.id.list_browser_tabs)
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 1200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the overflow menu and taps its row; every row but "open in another app" closes the menu. */
    private fun menu(mother: MotherActivity, row: Int) {
        // Opens the popup whose row is clicked below; latestPopupWindow is the most recently shown
        // popup, so the popup comes from this tap.
        tap(mother, R.id.btn_browser_options)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(row).performClick()
        idle()
        // Only the open-external row leaves the popup up: for R.id.btn_browser_open_external the
        // expected value is true, and for every other row it is false.
        assertEquals(row == R.id.btn_browser_open_external, popup.isShowing)
        // Dismissed in every case, so a popup left up by open-external does not carry into the
        // next step.
        popup.dismiss()
    }

    /** Flips these switches on the advanced browser settings screen, opened from the menu, and comes back. */
    private fun flipSettings(mother: MotherActivity, vararg switches: Int) {
        // The settings row starts AdvBrowserSettingsActivity; the main screen is paused while that
        // screen is in front, as it would be when leaving the app screen.
        menu(mother, R.id.btn_browser_settings)
        controller!!.pause()
        // Builds the settings screen from the very intent the main screen started and makes it
        // visible, so its switches are laid out and clickable.
        val screen = Robolectric.buildActivity(AdvBrowserSettingsActivity::class.java, shadowOf(mother).nextStartedActivity).setup().visible().get()
        for (id in switches) screen.findViewById<View>(id).performClick()
        screen.finish()
        // Resuming the main screen is the point where the tests below then find the flipped
        // settings on the tabs.
        controller!!.resume()
        idle()
    }

    private fun back(mother: MotherActivity) {
        // Sends back through the dispatcher, so the app's registered back callbacks decide what
        // one press does.
        mother.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /**
     * Tapping the address text shows the edit container; the assertion below checks it is visible
     * before typing.
     */
    private fun submit(mother: MotherActivity, text: String) {
        tap(mother, R.id.txt_browser_url)
        val field = mother.findViewById<EditText>(R.id.edit_browser_url)
        assertEquals(View.VISIBLE, mother.findViewById<View>(R.id.container_browser_url_edit).visibility)
        field.setText(text)
        // Sends the search action the keyboard would send, which is what makes the editor submit.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    /**
     * Calls the object the web view registered under ActivityRef.VIDEO_REPORT, as the page's
     * script would, and idles so the found-videos indicator can update.
     */
    private fun report(mother: MotherActivity, webView: WebView, videoUrl: String) {
        (shadowOf(webView).getJavascriptInterface(ActivityRef.VIDEO_REPORT) as ActivityRef.VideoReport).onVideoFound(videoUrl)
        idle()
    }

    /** The tab's history: the page it opened with, then url. */
    private fun visit(webView: WebView, url: String) {
        // Gives the shadow a two-entry history: the current address first and url last, so the tab
        // has exactly one page to go back to.
        shadowOf(webView).pushEntryToHistory(webView.url)
        shadowOf(webView).pushEntryToHistory(url)
    }

    private fun latestToast() = ShadowToast.getTextOfLatestToast()

    /**
     * Polls for work done on other threads. Each round advances the main looper by 200 ms and
     * sleeps 20 ms of real time, until the condition holds or 10 seconds pass; the final assert
     * fails with what as its message.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertTrue(what, condition())
    }

    @Test
    fun linksOpenInTabsThatTheDrawerListsSwitchesAndCloses() {
        // the site's icon is in the favicon cache
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The file is named after the page's host, so the toolbar and the tab row can find an icon
        // without any network; it holds a 4x4 PNG.
        File(AppServices.getFaviconCache().cacheDir, "example.com.png").writeBytes(png.toByteArray())
        val mother = start()
        val first = front(mother)
        assertEquals(pageUrl, loaded(mother))
        // Delivers the page title through the chrome client, as a loaded page would; the tab row
        // later shows "Page A".
        shadowOf(first).webChromeClient.onReceivedTitle(first, "Page A")
        // The favicon arrives asynchronously, so the test polls until the toolbar holds a bitmap
        // drawable.
        waitFor("toolbar favicon") { mother.findViewById<ImageView>(R.id.img_browser_favicon).drawable is BitmapDrawable }

        // the drawer's new-tab button opens the homepage in a second tab, in front
        tap(mother, R.id.btn_create_new_tab)
        // The new tab is added, comes in front, and loads the homepage setting, and the address
        // bar shows that address.
        assertEquals(2, tabs(mother).size)
        assertNotSame(first, front(mother))
        assertEquals(AIOApp.settings.browserDefaultHomepage, loaded(mother))
        assertEquals(loaded(mother), mother.findViewById<TextView>(R.id.txt_browser_url).text.toString())

        // Opens the tabs drawer; row 0 is the first tab, row 1 the new one.
        tap(mother, R.id.btn_browser_tabs)
        val row = tabRow(mother, 0)
        assertEquals("Page A", row.findViewById<TextView>(R.id.browser_tab_title).text.toString())
        assertEquals(pageUrl, row.findViewById<TextView>(R.id.browser_tab_url).text.toString())
        waitFor("tab favicon") { row.findViewById<ImageView>(R.id.btn_tab_favicon).drawable is BitmapDrawable }
        // Tapping the info area of row 0 brings the first tab back in front and puts its address
        // in the toolbar.
        row.findViewById<View>(R.id.browser_tab_info).performClick()
        idle()
        assertSame(first, front(mother))
        assertEquals(pageUrl, mother.findViewById<TextView>(R.id.txt_browser_url).text.toString())

        // Closing row 1 leaves only the first tab, which stays in front.
        tabRow(mother, 1).findViewById<View>(R.id.btn_browser_tab_close).performClick()
        idle()
        assertEquals(listOf(first), tabs(mother).toList())
        assertSame(first, front(mother))
    }

    @Test
    fun overflowMenuActsOnTheTabInFront() {
        val mother = start()
        val shadowMother = shadowOf(mother)

        // Each menu call below opens the popup afresh, taps one row and checks its effect on the
        // page in front, pageUrl.
        menu(mother, R.id.btn_browser_add_bookmark)
        assertEquals("Bookmark saved", latestToast())
        assertEquals(pageUrl, AIOApp.bookmarks!!.bookmarkLibrary[0].bookmarkUrl)

        menu(mother, R.id.btn_browser_set_homepage)
        assertEquals(pageUrl, AIOApp.settings.browserDefaultHomepage)

        menu(mother, R.id.btn_browser_copy_url)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(pageUrl, clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The popup stays up for this row, as menu asserts; the main screen starts an ACTION_VIEW
        // for the page address.
        menu(mother, R.id.btn_browser_open_external)
        shadowMother.nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(pageUrl, it.dataString) }

        menu(mother, R.id.btn_browser_share)
        // Share starts a chooser; the intent carrying the address is wrapped in EXTRA_INTENT, so
        // it is read out of the chooser.
        @Suppress("DEPRECATION")
        val shared = shadowMother.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(pageUrl, shared.getStringExtra(Intent.EXTRA_TEXT))

        menu(mother, R.id.btn_browser_bookmarks)
        // Bookmarks and History are started for a result, so they are read from
        // nextStartedActivityForResult.
        assertEquals(BookmarksActivity::class.java.name, shadowMother.nextStartedActivityForResult.intent.component!!.className)
        menu(mother, R.id.btn_browser_history)
        assertEquals(HistoryActivity::class.java.name, shadowMother.nextStartedActivityForResult.intent.component!!.className)

        menu(mother, R.id.btn_browser_settings)
        assertEquals(AdvBrowserSettingsActivity::class.java.name, shadowMother.nextStartedActivity.component!!.className)
        menu(mother, R.id.btn_browser_feedback)
        assertEquals(UserFeedbackActivity::class.java.name, shadowMother.nextStartedActivity.component!!.className)

        // Edit link shows a dialog with a file-address field; it is dismissed so later dialog
        // lookups do not find it.
        menu(mother, R.id.btn_browser_edit_link)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.edit_file_url) != null)
        ShadowDialog.getLatestDialog().dismiss()

        // back and forward step through the tab's own history
        visit(front(mother), "https://example.com/b")
        // With one back entry from visit, back and forward are each invoked once on the shadow.
        menu(mother, R.id.btn_browser_back)
        assertEquals(1, shadowOf(front(mother)).goBackInvocations)
        menu(mother, R.id.btn_browser_forward)
        assertEquals(1, shadowOf(front(mother)).goForwardInvocations)
        // The second forward is refused with a toast and no call.
        menu(mother, R.id.btn_browser_forward)
        assertEquals("No page to go forward to", latestToast())

        // the bookmark was saved: a restart over the same files finds it
        drainStorage()
        // Closes the store so the new onCreate opens it again from the files on disk.
        closeStore()
        // Clears the in-memory bookmarks, so finding the address afterwards proves it was read
        // back from storage.
        AIOApp.bookmarks = null
        app.onCreate()
        val until = System.currentTimeMillis() + 10_000
        // Loading happens off the main thread and bookmarks may still be null, hence the compare
        // with true; each round idles the looper and sleeps 50 ms, for up to 10 seconds.
        while (AIOApp.bookmarks?.bookmarkLibrary?.any { it.bookmarkUrl == pageUrl } != true && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(AIOApp.bookmarks!!.bookmarkLibrary.any { it.bookmarkUrl == pageUrl })
    }

    @Test
    fun urlEditorLoadsAnAddressOrAWebSearch() {
        val mother = start()
        submit(mother, "example.org/watch")
        assertEquals("https://example.org/watch", loaded(mother))
        assertEquals(View.GONE, mother.findViewById<View>(R.id.container_browser_url_edit).visibility)
        assertEquals("https://example.org/watch", mother.findViewById<TextView>(R.id.txt_browser_url).text.toString())
        // Text that is not an address becomes a Google search, with the space encoded as a plus
        // sign; both submits reuse the same tab.
        submit(mother, "cat video")
        assertEquals("https://www.google.com/search?q=cat+video", loaded(mother))
        assertEquals(1, tabs(mother).size)
    }

    /** Opens the found-videos list and gives its rows, once each shows what its link holds. */
    private fun rows(mother: MotherActivity): List<View> {
        // Opens the found-videos dialog; rows are built straight from its adapter with no recycled
        // view, so they exist without any layout.
        tap(mother, R.id.btn_browser_videos_found)
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list_extracted_video_urls)
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        // Titles are filled in after each link is read, so the test waits until every row's title
        // text is non-empty.
        waitFor("rows read") { rows.all { it.findViewById<TextView>(R.id.txt_link_title).text.isNotEmpty() } }
        return rows
    }

    @Test
    fun foundMp4AndHlsVideosAreListedWithWhatTheirLinksHoldAndLeadToTheirPrompts() {
        // A master playlist with two variants, 360p and 720p; the row expects "HLS · 720p", the
        // higher of the two.
        val playlist = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n" +
            "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh.m3u8\n"
        // 307,200 bytes is 300 × 1024, which the row shows as "300.0 KB"; the file name carries
        // 480p.
        serving(mapOf("/clip_480p.mp4" to ByteArray(307_200), "/live/master.m3u8" to playlist.toByteArray())) { server ->
            val mother = start()
            val indicator = mother.findViewById<View>(R.id.btn_browser_videos_found)
            assertEquals(View.GONE, indicator.visibility)
            // Links use the port the server was actually given, since it binds to port 0.
            val links = listOf("/clip_480p.mp4", "/live/master.m3u8").map { "http://127.0.0.1:${server.address.port}$it" }
            links.forEach { report(mother, front(mother), it) }
            assertEquals(View.VISIBLE, indicator.visibility)

            // each row tells its link's resolution, and a file's size; the HLS link stays HLS
            val rows = rows(mother)
            assertEquals(listOf("MP4 · 480p · 300.0 KB", "HLS · 720p"), rows.map { it.findViewById<TextView>(R.id.txt_link_title).text.toString() })
            assertEquals(links, rows.map { it.findViewById<TextView>(R.id.txt_link_url).text.toString() })
            // The engine keeps the kind of each link: the file is not M3U8, the playlist is.
            assertEquals(listOf(false, true), engine(mother).currentVideos().map { it.isM3U8 })
            ShadowDialog.getLatestDialog().dismiss()

            // a tap on each row opens its download prompt, whose open button plays it in another app
            for ((row, resolution) in listOf("480p", "720p").withIndex()) {
                // Captured before the click, so assertNotSame proves the tap opened a new dialog
                // rather than leaving the list showing.
                val popup = ShadowDialog.getLatestDialog()
                rows(mother)[row].performClick()
                idle()
                val prompt = ShadowDialog.getLatestDialog()
                assertNotSame(popup, prompt)
                assertTrue(prompt.isShowing)
                assertTrue(prompt.findViewById<TextView>(R.id.txt_video_title).text.endsWith("($resolution)"))
                prompt.findViewById<View>(R.id.btn_open_video_externally).performClick()
                val played = shadowOf(mother).nextStartedActivity
                assertEquals(Triple(Intent.ACTION_VIEW, links[row], "video/*"), Triple(played.action, played.dataString, played.type))
                prompt.dismiss()
            }

            // the list's clear button empties it
            rows(mother)
            // The list's negative button clears the found videos, shows a toast, and hides the
            // indicator.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_dialog_negative_container).performClick()
            idle()
            assertEquals("Successfully cleared", latestToast())
            assertTrue(engine(mother).currentVideos().isEmpty())
            assertEquals(View.GONE, indicator.visibility)
        }
    }

    @Test
    fun onASupportedSitesPageTheIndicatorOpensThePagesHighQualityPrompt() {
        // A page on a site where the indicator skips the list and opens the page's own prompt.
        val page = "https://www.ted.com/talks/a_talk"
        val mother = start(page)
        // The blob link stands for the player's stream; the open button hands on the page address,
        // not this link.
        report(mother, front(mother), "blob:https://www.ted.com/1")
        tap(mother, R.id.btn_browser_videos_found)
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        // The prompt carries the private-download checkbox, which shows it is the download prompt.
        assertTrue(prompt.findViewById<View>(R.id.checkbox_download_at_private) != null)
        prompt.findViewById<View>(R.id.btn_open_video_externally).performClick()
        assertEquals(page, shadowOf(mother).nextStartedActivity.dataString)
    }

    @Test
    fun backClosesTheEditorThenGoesBackThenClosesTheTabThenLeavesThePage() {
        val mother = start()
        // Each back press undoes one thing: first the open editor, then a history step, then the
        // extra tab, and finally the browser page itself.
        tap(mother, R.id.txt_browser_url)
        back(mother)
        assertEquals(View.GONE, mother.findViewById<View>(R.id.container_browser_url_edit).visibility)

        visit(front(mother), "https://example.com/b")
        back(mother)
        assertEquals(1, shadowOf(front(mother)).goBackInvocations)

        tap(mother, R.id.btn_create_new_tab)
        val second = front(mother)
        back(mother)
        assertEquals(1, tabs(mother).size)
        // Closing a tab by back destroys its web view and shows "Tab closed", while the pager
        // stays on the browser page.
        assertTrue(shadowOf(second).wasDestroyCalled())
        assertEquals("Tab closed", latestToast())
        assertEquals(1, page(mother))

        // With one tab left and nothing to go back to, back moves the pager to page 0 and keeps
        // the tab.
        back(mother)
        assertEquals(0, page(mother))
        assertEquals(1, tabs(mother).size)
    }

    @Test
    fun foundVideosAreKeptPerPageOnceEach() {
        val mother = start()
        val first = front(mother)
        report(mother, first, "https://cdn.example.com/a.mp4")
        // The same link reported twice is kept once.
        report(mother, first, "https://cdn.example.com/a.mp4")
        assertEquals(1, engine(mother).currentVideos().size)

        // a video reported by a tab behind does not show on the tab in front
        tap(mother, R.id.btn_create_new_tab)
        // The first tab is behind now; its report is stored for it, but the front tab's indicator
        // stays hidden.
        report(mother, first, "https://cdn.example.com/b.mp4")
        assertEquals(View.GONE, mother.findViewById<View>(R.id.btn_browser_videos_found).visibility)
        assertEquals(2, engine(mother).videosOf(first).size)

        // a new page in a tab starts with no found videos
        mother.getTabManager()!!.selectTab(first)
        idle()
        assertEquals(View.VISIBLE, mother.findViewById<View>(R.id.btn_browser_videos_found).visibility)
        // Starting a new page in the tab clears its found videos and hides the indicator again.
        shadowOf(first).webViewClient.onPageStarted(first, "https://example.com/b", null)
        idle()
        assertTrue(engine(mother).currentVideos().isEmpty())
        assertEquals(View.GONE, mother.findViewById<View>(R.id.btn_browser_videos_found).visibility)
    }

    @Test
    fun lastTabStaysAndMenuRefusesABadAddress() {
        val mother = start("about:blank")
        val only = front(mother)
        // Closing the only tab is ignored, and the list still holds it.
        mother.getTabManager()!!.closeWebViewTab(only, 0)
        assertEquals(listOf(only), tabs(mother).toList())

        val homepage = AIOApp.settings.browserDefaultHomepage
        // about:blank is refused as a homepage with "Invalid URL", and the stored homepage stays
        // unchanged.
        menu(mother, R.id.btn_browser_set_homepage)
        assertEquals("Invalid URL", latestToast())
        assertEquals(homepage, AIOApp.settings.browserDefaultHomepage)

        // The same address is refused for another app; nothing is started, even though the popup
        // stays up.
        menu(mother, R.id.btn_browser_open_external)
        assertEquals("Invalid URL", latestToast())
        assertEquals(null, shadowOf(mother).nextStartedActivity)
    }

    @Test
    fun browserSettingsReachTheTabsWhenSetUpAndWhenChanged() {
        val mother = start()
        val first = front(mother)
        // JavaScript, auto images, script-opened windows, and whether the user agent is the
        // desktop one, in that order.
        fun applied(webView: WebView) = webView.settings.run {
            listOf(javaScriptEnabled, loadsImagesAutomatically, javaScriptCanOpenWindowsAutomatically, userAgentString == ActivityRef.DESKTOP_USER_AGENT)
        }
        assertEquals(listOf(true, true, false, false), applied(first))
        // A finished page gets script evaluated that names the video report interface, which is
        // how found videos reach report.
        shadowOf(first).webViewClient.onPageFinished(first, pageUrl)
        assertTrue(shadowOf(first).lastEvaluatedJavascript.contains(ActivityRef.VIDEO_REPORT))

        // JavaScript, images, popup blocker, desktop mode and the video grabber flipped
        val switches = intArrayOf(R.id.btn_browser_javascript, R.id.btn_browser_image_on_web, R.id.btn_browser_popup_blocker,
            R.id.btn_browser_desktop_mode, R.id.btn_browser_video_grabber)
        // Five switches flip, but applied shows four values; the fifth, the video grabber, shows
        // up below as no script on the new tab's finished page.
        flipSettings(mother, *switches)
        assertEquals(listOf(false, false, true, true), applied(first))
        // a new tab is set up so too, and its finished page is not searched for videos
        tap(mother, R.id.btn_create_new_tab)
        val second = front(mother)
        assertEquals(listOf(false, false, true, true), applied(second))
        shadowOf(second).webViewClient.onPageFinished(second, pageUrl)
        assertEquals(null, shadowOf(second).lastEvaluatedJavascript)

        // Flipping the same switches again restores the defaults on the first tab.
        flipSettings(mother, *switches)
        assertEquals(listOf(true, true, false, false), applied(first))
    }

    @Test
    fun finishedPagesGoToTheHistoryOnceEachButNotInPrivateBrowsing() {
        val mother = start()
        // Runs the shadow's page-load callbacks for the launch page before the submitted ones.
        shadowOf(front(mother)).performSuccessfulPageLoadClientCallbacks()
        submit(mother, "example.org/one")
        submit(mother, "example.org/two")
        // The short sleep gives the second visit of /one a visit time later than /two's, which the
        // date check below depends on.
        Thread.sleep(5)
        // The revisit does not add a second /one entry; the list still holds two, and /one's visit
        // time is later than /two's.
        submit(mother, "example.org/one")
        flipSettings(mother, R.id.btn_browser_private_mode)
        // After private mode is switched on, the page still loads but is not added to the history.
        submit(mother, "example.org/private")
        assertEquals("https://example.org/private", loaded(mother))
        val history = AIOApp.history!!.historyLibrary
        assertEquals(listOf("https://example.org/two", "https://example.org/one"), history.map { it.historyUrl })
        // Titles equal the addresses because the shadow web view gives the address as its title.
        assertEquals(history.map { it.historyUrl }, history.map { it.historyTitle })
        assertTrue(history[1].historyVisitDateTime.after(history[0].historyVisitDateTime))

        // the home page's History card counts them, and its History screen lists them, the last new page on top
        tap(mother, R.id.btn_home_tab)
        // The History card counts the two entries.
        assertEquals("2", mother.findViewById<TextView>(R.id.txt_web_history_counter).text.toString())
        assertEquals(listOf("https://example.org/two", "https://example.org/one"), historyScreen(mother))

        // saved: a restart over the same files finds them in the same order
        drainStorage()
        closeStore()
        AIOApp.history = null
        // Runs onCreate again over the same files; the History screen is then read from a freshly
        // launched main screen.
        app.onCreate()
        assertEquals(listOf("https://example.org/two", "https://example.org/one"), historyScreen(StartTest.launch(null).get() as MotherActivity))
    }

    /** The History screen, opened from the home page: the addresses its rows show, top first. */
    private fun historyScreen(mother: MotherActivity): List<String> {
        // Goes to the home page first; History is started for a result, and its screen is built
        // from that intent.
        tap(mother, R.id.btn_home_tab)
        tap(mother, R.id.btn_open_history)
        val screen = Robolectric.buildActivity(HistoryActivity::class.java, shadowOf(mother).nextStartedActivityForResult.intent)
            .setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.list_history)
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 1200)
        // Reads only the rows laid out in the 600 by 1200 area, in on-screen order.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txt_link_url).text.toString() }
    }

    /** The page's own title (Robolectric's web view gives its address as its title). */
    @Implements(WebView::class)
    class TitledWebView : ShadowWebView() {
        @Implementation
        override fun getTitle(): String = pageTitle ?: super.getTitle()

        companion object {
            // Shared by every instance; serving resets it to null when its block ends.
            var pageTitle: String? = null
        }
    }

    /** Serves [files] by path on 127.0.0.1 while [block] runs. */
    private fun serving(files: Map<String, ByteArray>, block: (HttpServer) -> Unit) {
        // Port 0 lets the system pick a free port; tests read it from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = files[ex.requestURI.path]
            try {
                // A length of -1 tells HttpServer there is no body: a HEAD for /clip_480p.mp4 gets
                // 200 with no body, and an unknown path gets 404 with no body.
                ex.sendResponseHeaders(if (body == null) 404 else 200, if (body == null || ex.requestMethod == "HEAD") -1 else body.size.toLong())
                if (body != null && ex.requestMethod != "HEAD") ex.responseBody.write(body)
            } catch (e: IOException) {
                // the reader went away (a size check reads only the headers)
            }
            // Closed after every exchange, including the ones where the write failed.
            ex.close()
        }
        server.start()
        try {
            block(server)
        } finally {
            // Stops at once and clears pageTitle, so a later test's web view falls back to the
            // shadow's title.
            server.stop(0)
            TitledWebView.pageTitle = null
        }
    }

    /** Reports [videoUrl] on the page in front, picks its row and taps the prompt's download button. */
    private fun download(mother: MotherActivity, videoUrl: String, row: Int) {
        // The video is reported on the tab in front; row picks that link's place in the found
        // list, and the positive button starts the download.
        report(mother, front(mother), videoUrl)
        rows(mother)[row].performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_positive_container).performClick()
        idle()
    }

    @Test
    @Config(shadows = [TitledWebView::class])
    fun foundVideosDownloadUnderTheirOwnNamesAndTheFirstBringsTheBatteryPrompt() {
        // Seeded random bytes, so the contents can be checked byte for byte after download.
        val clips = listOf(Random(1).nextBytes(300_000), Random(2).nextBytes(200_000))
        serving(mapOf("/a.mp4" to clips[0], "/b.mp4" to clips[1])) { server ->
            AIOApp.settings.totalNumberOfSuccessfulDownloads = 0
            AIOApp.settings.numberOfDownloadsUserDid = 0
            // The storage shadow reports plenty of room, so the free-space check lets both files
            // through.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
            // The page title becomes the file name: "Clips / Day 2" gives Clips_Day_2.mp4, and the
            // second file gets a 1_ prefix because that name is taken.
            TitledWebView.pageTitle = "Clips / Day 2"
            // Launched directly rather than with start, so this local controller drives the pause
            // and resume below.
            val controller = StartTest.launch(pageUrl)
            val mother = controller.get() as MotherActivity
            idle()
            val links = listOf("/a.mp4", "/b.mp4").map { "http://127.0.0.1:${server.address.port}$it" }
            links.forEachIndexed { row, link -> download(mother, link, row) }
            val manager = AppServices.getDownloadSystem()
            val found = arrayOfNulls<DownloadDataModel>(2)
            waitFor("both queued") {
                // Keeps any model already found and only looks up the ones still missing, until
                // both links have models.
                links.forEachIndexed { i, link -> found[i] = found[i] ?: manager.downloadModels.firstOrNull { it.fileURL == link } }
                found.all { it != null }
            }
            waitFor("told") { ShadowToast.showedToast("Download added successfully") }
            val models = found.map { it!! }
            waitFor("both finished") { models.all { it.status == 4 } }
            assertEquals(listOf("Clips_Day_2.mp4", "1_Clips_Day_2.mp4"), models.map { it.fileName })
            // Each downloaded file must equal its clip exactly.
            models.forEachIndexed { i, model -> assertTrue(clips[i].contentEquals(model.getDestinationFile().readBytes())) }
            assertEquals(2, AIOApp.settings.totalNumberOfSuccessfulDownloads)
            assertEquals(2, AIOApp.settings.numberOfDownloadsUserDid)

            // back on the main screen, the battery-optimisation prompt shows
            controller.pause().resume()
            idle()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_positive_container).performClick()
            assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(mother).nextStartedActivity.action)
        }
    }

    @Test
    fun downloadTooBigForTheFreeSpaceIsRefusedWithTheAppsMessage() {
        serving(mapOf("/a.mp4" to ByteArray(300_000))) { server ->
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 10, 10)
            val mother = start()
            val link = "http://127.0.0.1:${server.address.port}/a.mp4"
            download(mother, link, 0)
            waitFor("space message") { ShadowToast.showedToast("Not enough free space for this download") }
            assertTrue(AppServices.getDownloadSystem().downloadModels.none { it.fileURL == link })
            assertEquals(0, AIOApp.settings.numberOfDownloadsUserDid)
        }
    }

    @Test
    fun foundVideoOnARangeServerPausesWithoutAskingResumesFromItsBytesAndKeepsItsServerInfo() {
        // 1,500,000 bytes sent in 8,192-byte chunks with 10 ms pauses take about 184 writes, slow
        // enough to pause the download partway.
        val clip = Random(4).nextBytes(1_500_000)
        // Start offsets of each Range request to /r.mp4; synchronized because the server's threads
        // add to it while the test reads it.
        val ranges = mutableListOf<String>()
        // serves the clip slowly: with Range support at /r.mp4, without it at /plain.mp4
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val ranged = ex.requestURI.path == "/r.mp4"
            // "bytes=N-" splits into N and an empty end; a Range header sent to /plain.mp4 is
            // ignored.
            val range = ex.requestHeaders.getFirst("Range")?.takeIf { ranged }?.removePrefix("bytes=")?.split("-")
            range?.let { synchronized(ranges) { ranges.add(it[0]) } }
            val from = range?.get(0)?.toInt() ?: 0
            if (ranged) ex.responseHeaders.add("Accept-Ranges", "bytes")
            // For example, a request from offset 100000 is answered with "bytes
            // 100000-1499999/1500000" and a body of the remaining 1,400,000 bytes.
            if (range != null) ex.responseHeaders.add("Content-Range", "bytes $from-${clip.size - 1}/${clip.size}")
            try {
                // 206 with the remaining length when a range applies, otherwise 200 with the whole
                // length; a HEAD gets headers only.
                ex.sendResponseHeaders(if (range != null) 206 else 200, if (ex.requestMethod == "HEAD") -1 else (clip.size - from).toLong())
                if (ex.requestMethod != "HEAD") for (at in from until clip.size step 8192) {
                    ex.responseBody.write(clip, at, minOf(8192, clip.size - at))
                    Thread.sleep(10)
                }
            } catch (e: IOException) {
                // paused, or a size check that reads only the headers
            }
            ex.close()
        }
        server.start()
        try {
            // 100,000 blocks of free space are enough for both clips.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
            val mother = start()
            val links = listOf("/r.mp4", "/plain.mp4").map { "http://127.0.0.1:${server.address.port}$it" }
            val manager = AppServices.getDownloadSystem()
            /** Downloads [link] from the page's prompt and gives its row on the downloads tab's active list once it has bytes. */
            fun downloadsRow(link: String): Pair<DownloadDataModel, View> {
                // Goes back to the browser page first, since the previous call left the downloads
                // tab in front.
                tap(mother, R.id.btn_browser_tab)
                download(mother, link, links.indexOf(link))
                var model: DownloadDataModel? = null
                // The model is captured inside the condition, so it is set by the time the wait
                // returns.
                waitFor("queued") { model = manager.downloadModels.firstOrNull { it.fileURL == link }; model != null }
                tap(mother, R.id.btn_tasks_tab)
                val tab = mother.downloadsFragment!!
                // The downloads tab's view and child fragments are created asynchronously, hence
                // the wait.
                waitFor("downloads tab") { tab.view != null && tab.childFragmentManager.fragments.isNotEmpty() }
                tab.viewPager.currentItem = 1
                val list = tab.view!!.findViewById<LinearLayout>(R.id.container_download_tasks_queue)
                // More than 20,000 bytes means the transfer is under way, so the click after this
                // returns pauses it partway through.
                waitFor("a row with bytes") { list.childCount == 1 && model!!.downloadedByte > 20_000 }
                return model!! to list.getChildAt(0)
            }

            // pausing asks nothing, and resuming asks the server for the bytes from where it stopped
            val (model, row) = downloadsRow(links[0])
            val prompt = ShadowDialog.getLatestDialog()
            row.performClick()
            waitFor("paused") { model.status == 3 }
            // Pausing a ranged download opens no dialog; the latest dialog is still the one from
            // before.
            assertSame(prompt, ShadowDialog.getLatestDialog())
            val kept = model.getDestinationFile().length()
            assertTrue(kept > 0)
            row.performClick()
            waitFor("finished") { model.status == 4 }
            assertTrue(clip.contentEquals(model.getDestinationFile().readBytes()))
            // Resuming must request a start offset between 1 and the bytes already on disk, not
            // start again from 0.
            assertTrue("$ranges", synchronized(ranges) { ranges.last().toLong() in 1..kept })

            // a server without range support still gets the question
            val (plain, plainRow) = downloadsRow(links[1])
            // Without Accept-Ranges, the click shows a dialog and the download keeps running.
            plainRow.performClick()
            idle()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            assertTrue(plain.isRunning)
            ShadowDialog.getLatestDialog().dismiss()
            waitFor("plain finished") { plain.status == 4 }

            // the server's answer is kept after a restart
            drainStorage()
            closeStore()
            // Clears the in-memory lists, the model cache and the app's setup callbacks, so the
            // second onCreate starts from empty state.
            manager.finishedDownloads.clear()
            manager.activeDownloads.clear()
            DownloadModelCache.models.clear()
            with(app.callbackRegistry) { componentInitCallbacks.clear(); parallelAppSetupCallbacks.clear(); finalAppSetupCallbacks.clear() }
            app.onCreate()
            waitFor("loaded") { !manager.isInitializing }
            // After reloading, the finished /r.mp4 model still holds the size the server reported,
            // 1,500,000.
            assertEquals(clip.size.toLong(), manager.finishedDownloads.single { it.fileURL == links[0] }.remoteFileInfo!!.fileSize)
        } finally {
            // Stopped even when an assert fails, so the port and its threads are released.
            server.stop(0)
        }
    }
}
