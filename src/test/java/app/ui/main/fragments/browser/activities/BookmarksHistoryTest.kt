/*
 * Tests the bookmarks and history screens as a user reaches them. The main activity is launched,
 * then AIOApp.bookmarks and AIOApp.history are seeded through their libraries and updateInStorage.
 * A home button is tapped, and the requested activity is built from the intent its shadow
 * captured. Saves and loads run on EntityFiles' background thread, so drainStorage queues a marker
 * task and waits for it before assertions read storage. Row options are reached through long-press
 * popups and edits through the latest dialog. Persistence is checked by restart, which closes the
 * ObjectBox store, clears both singletons and runs the application's onCreate again over the same
 * files.
 */
package app.ui.main.fragments.browser.activities

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.browser.PopupBuilder
import app.core.AIOApp
import app.core.engines.browser.bookmarks.BookmarkModel
import app.core.engines.browser.history.AIOHistory
import app.core.engines.browser.history.HistoryModel
import app.core.engines.objectbox.EntityFiles
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The bookmarks and history screens, reached from the home page as a user does. */
@RunWith(AppTestRunner::class)
class BookmarksHistoryTest : ObjectBoxNative() {
    private val app get() = RuntimeEnvironment.getApplication() as AIOApp

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Runs all due main-looper tasks every 50 ms, without advancing the clock, for up to 10
     * seconds.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, condition())
    }

    /** Waits for the saves and loads queued on the app's storage thread so far. */
    private fun drainStorage() {
        val done = CountDownLatch(1)
        // The latch counts down only when the storage thread reaches this task, after the tasks
        // queued before it, as the doc above states.
        EntityFiles.runInBackground { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    private fun bookmark(name: String, url: String) = BookmarkModel().apply { bookmarkName = name; bookmarkUrl = url }
    private fun history(title: String, url: String) = HistoryModel().apply { historyTitle = title; historyUrl = url }

    /** Starts the app with these bookmarks and history entries stored. */
    private fun start(bookmarks: List<BookmarkModel>, visited: List<HistoryModel> = emptyList()): MotherActivity {
        val mother = StartTest.launch(null).get() as MotherActivity
        idle()
        // Waits for startup's bookmark load to produce a list, then loads history and drains. The
        // seeded lists replace whatever was loaded, so a late load cannot overwrite them.
        waitFor("bookmarks loaded") { AIOApp.bookmarks?.bookmarkModels?.isNotEmpty() == true }
        AIOHistory.load(app)
        drainStorage()
        AIOApp.bookmarks!!.bookmarkLibrary.apply { clear(); addAll(bookmarks) }
        AIOApp.bookmarks!!.updateInStorage()
        AIOApp.history!!.historyLibrary.apply { clear(); addAll(visited) }
        AIOApp.history!!.updateInStorage()
        // The final drain puts the seeded lists' saves in storage before any screen or restart
        // reads them.
        drainStorage()
        return mother
    }

    /** Taps the home page's button and starts the screen it asked for, with the intent it built. */
    private fun <T : Activity> openFromHome(mother: MotherActivity, button: Int, screen: Class<T>): Pair<T, Intent> {
        mother.findViewById<View>(button).performClick()
        // Home buttons start these screens for a result. The returned intent is kept so
        // deliverResult can hand the result back.
        val asked = shadowOf(mother).nextStartedActivityForResult
        assertEquals(screen.name, asked.intent.component!!.className)
        // setup and visible take the activity through create, start and resume, and attach its
        // window so clicks and dialogs behave as on screen.
        val activity = Robolectric.buildActivity(screen, asked.intent).setup().visible().get()
        idle()
        return activity to asked.intent
    }

    private fun rows(list: RecyclerView): List<View> {
        // An exact 720 by 1280 layout makes the recycler create holders. The !! below then
        // requires every row to fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun titles(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.txt_link_title).text.toString() }

    /** Long-presses the row and taps the option of the popup that opens; the popup closes. */
    private fun option(list: RecyclerView, row: Int, popupOf: () -> PopupBuilder, id: Int) {
        // performLongClick returns true only when a listener handled the press.
        assertTrue(rows(list)[row].performLongClick())
        idle()
        val popup = popupOf()
        assertTrue((popup.holder as PopupWindow).isShowing)
        popup.getContentView().findViewById<View>(id).performClick()
        idle()
        assertFalse((popup.holder as PopupWindow).isShowing)
    }

    /** Fills the open edit dialog and taps save; returns the dialog. */
    private fun saveEdit(name: String, url: String): Dialog {
        // Callers look at the returned dialog: still showing means the input was rejected, closed
        // means it was saved.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.edit_field_name).setText(name)
        dialog.findViewById<EditText>(R.id.edit_field_url).setText(url)
        dialog.findViewById<View>(R.id.btn_dialog_positive_container).performClick()
        idle()
        return dialog
    }

    /** The result the screen finished with, handed back to the main screen as the system does. */
    private fun deliverResult(mother: MotherActivity, screen: Activity, asked: Intent) {
        // Only a screen that finished with RESULT_OK is accepted. receiveResult then calls the
        // main activity's onActivityResult with the screen's result intent.
        assertTrue(screen.isFinishing)
        val shadow = shadowOf(screen)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        shadowOf(mother).receiveResult(asked, shadow.resultCode, shadow.resultIntent)
        idle()
    }

    private fun assertBrowserShows(mother: MotherActivity, url: String) {
        assertEquals(1, mother.findViewById<ViewPager2>(R.id.fragment_viewpager).currentItem)
        val webView = mother.browserFragment!!.getBrowserController()!!.currentWebView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
    }

    /** Closes the store and starts the app again over the same files. */
    private fun restart() {
        // Draining before closeStore keeps queued writes off a closed store. Nulling the
        // singletons lets the wait below see the instances that onCreate makes.
        drainStorage()
        closeStore()
        AIOApp.bookmarks = null
        AIOApp.history = null
        app.onCreate()
        idle()
        waitFor("bookmarks loaded again") { AIOApp.bookmarks != null }
        AIOHistory.load(app)
        // Reloading from the files queues saves of what was read, so those are drained as well.
        drainSaves()
    }

    /**
     * A load from the files saves what it read: that save is queued behind the load, so the queue
     * is drained twice. Saves left running would land in the next test's app.
     */
    @After
    fun drainSaves() {
        drainStorage()
        drainStorage()
    }

    private fun clipboardText() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    /**
     * The share action wraps the send intent in a chooser. The shared URL is that inner intent's
     * EXTRA_TEXT.
     */
    private fun sharedText(activity: Activity): String {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun bookmarksListSearchFiltersAndSelectsAll() {
        val mother = start(listOf(bookmark("Alpha", "https://alpha.example"), bookmark("Beta", "https://beta.example"),
            bookmark("Gamma", "https://gamma.example")))
        val (screen, _) = openFromHome(mother, R.id.btn_open_bookmark, BookmarksActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.list_bookmarks)
        assertEquals(listOf("Alpha", "Beta", "Gamma"), titles(list))

        val search = screen.findViewById<View>(R.id.btn_actionbar_search)
        search.performClick()
        idle()
        assertEquals(View.VISIBLE, screen.containerSearchLayout.visibility)
        // The upper-case "BETA" still matches "Beta", so the filter ignores case.
        screen.editTextSearchField.setText("BETA")
        assertEquals(listOf("Beta"), titles(list))
        // Tapping the field selects all four characters of the query.
        screen.editTextSearchField.performClick()
        assertEquals(0, screen.editTextSearchField.selectionStart)
        assertEquals(4, screen.editTextSearchField.selectionEnd)

        // Tapping search again hides the field and restores the full list.
        search.performClick()
        idle()
        assertEquals(View.GONE, screen.containerSearchLayout.visibility)
        assertEquals(listOf("Alpha", "Beta", "Gamma"), titles(list))
    }

    @Test
    fun tappedBookmarkOpensInTheBrowserPage() {
        val mother = start(listOf(bookmark("Alpha", "https://alpha.example/"), bookmark("Beta", "https://beta.example/")))
        val (screen, asked) = openFromHome(mother, R.id.btn_open_bookmark, BookmarksActivity::class.java)
        rows(screen.findViewById(R.id.list_bookmarks))[1].performClick()
        deliverResult(mother, screen, asked)
        assertBrowserShows(mother, "https://beta.example/")
    }

    @Test
    fun bookmarkOptionsEditSetHomepageOpenShareCopyDeleteAndSurviveRestart() {
        val mother = start(listOf(bookmark("Alpha", "https://alpha.example/"), bookmark("Beta", "https://beta.example/")))
        val (screen, _) = openFromHome(mother, R.id.btn_open_bookmark, BookmarksActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.list_bookmarks)
        // A lambda, because the popup can only be looked up after the long press has opened the
        // options dialog.
        val popup = { screen.bookmarkOptionsDialog!!.popup!! }

        option(list, 0, popup, R.id.btn_bookmark_edit)
        val dialog = saveEdit("Alpha page", "https://alpha.example/page")
        assertFalse(dialog.isShowing)
        assertEquals(listOf("Alpha page", "Beta"), titles(list))

        option(list, 1, popup, R.id.btn_bookmark_homepage)
        assertEquals("https://beta.example/", AIOApp.settings.browserDefaultHomepage)
        option(list, 1, popup, R.id.btn_bookmark_share)
        assertEquals("https://beta.example/", sharedText(screen))
        option(list, 0, popup, R.id.btn_bookmark_copy)
        assertEquals("https://alpha.example/page", clipboardText())
        // Deleting row 1 (Beta) leaves only the edited Alpha entry, which the restart below reads
        // back from storage.
        option(list, 1, popup, R.id.btn_bookmark_delete)
        assertEquals(listOf("Alpha page"), titles(list))
        // Open finishes the screen with the bookmark's URL under ACTIVITY_RESULT_KEY.
        option(list, 0, popup, R.id.btn_bookmark_open)
        assertTrue(screen.isFinishing)
        assertEquals("https://alpha.example/page", shadowOf(screen).resultIntent.getStringExtra("ACTIVITY_RESULT_KEY"))

        restart()
        val stored = AIOApp.bookmarks!!.bookmarkModels
        assertEquals(listOf("Alpha page" to "https://alpha.example/page"), stored.map { it.bookmarkName to it.bookmarkUrl })
        // The homepage chosen from a bookmark is kept across the restart.
        assertEquals("https://beta.example/", AIOApp.settings.browserDefaultHomepage)
    }

    @Test
    fun deleteAllAfterConfirmationEmptiesTheListAndSurvivesRestart() {
        val mother = start(listOf(bookmark("Alpha", "https://alpha.example/"), bookmark("Beta", "https://beta.example/")))
        val (screen, _) = openFromHome(mother, R.id.btn_open_bookmark, BookmarksActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.list_bookmarks)

        // cancelling the question leaves the bookmarks
        screen.findViewById<View>(R.id.btn_actionbar_delete_all).performClick()
        idle()
        // Cancelling the confirmation dialog takes the same path as refusing it.
        ShadowDialog.getLatestDialog().cancel()
        idle()
        assertEquals(2, titles(list).size)

        screen.findViewById<View>(R.id.btn_actionbar_delete_all).performClick()
        idle()
        val question = ShadowDialog.getLatestDialog()
        question.findViewById<View>(R.id.btn_dialog_positive_container).performClick()
        idle()
        assertFalse(question.isShowing)
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(AIOApp.bookmarks!!.bookmarkLibrary.isEmpty())

        restart()
        assertTrue(AIOApp.bookmarks!!.bookmarkModels.isEmpty())
    }

    @Test
    fun editChecksRejectAnEmptyNameAnEmptyUrlAndABadUrl() {
        val mother = start(listOf(bookmark("Alpha", "https://alpha.example/")), listOf(history("Visited", "https://visited.example/")))
        val (bookmarks, _) = openFromHome(mother, R.id.btn_open_bookmark, BookmarksActivity::class.java)
        option(bookmarks.findViewById(R.id.list_bookmarks), 0, { bookmarks.bookmarkOptionsDialog!!.popup!! },
            R.id.btn_bookmark_edit)
        // Each case keeps the edit dialog open and shows its own toast. The same three cases are
        // then run on the history edit dialog.
        val rejected = listOf(
            Triple("", "https://ok.example/", R.string.title_bookmark_name_can_not_be_empty),
            Triple("Name", "", R.string.title_bookmark_url_can_not_be_empty),
            Triple("Name", "not a url", R.string.title_bookmark_url_not_valid)
        )
        for ((name, url, message) in rejected) {
            assertTrue(saveEdit(name, url).isShowing)
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
        }
        // Rejected edits leave the stored entry exactly as seeded.
        assertEquals("Alpha" to "https://alpha.example/", AIOApp.bookmarks!!.bookmarkLibrary[0].let { it.bookmarkName to it.bookmarkUrl })
        // Finishing the bookmarks screen first means the next home tap opens a fresh screen.
        bookmarks.finish()

        val (screen, _) = openFromHome(mother, R.id.btn_open_history, HistoryActivity::class.java)
        option(screen.findViewById(R.id.list_history), 0, { screen.historyOptions!!.popup!! }, R.id.btn_history_edit)
        for ((name, url, message) in rejected) {
            assertTrue(saveEdit(name, url).isShowing)
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
        }
        assertEquals("https://visited.example/", AIOApp.history!!.historyLibrary[0].historyUrl)
    }

    @Test
    fun anInvalidUrlIsNotSetAsHomepage() {
        // The bookmark and the history entry both hold text that is not a URL, so setting either
        // as homepage must leave the saved homepage unchanged.
        val mother = start(listOf(bookmark("Broken", "no url here")), listOf(history("Broken", "no url here")))
        val homepage = AIOApp.settings.browserDefaultHomepage
        val (bookmarks, _) = openFromHome(mother, R.id.btn_open_bookmark, BookmarksActivity::class.java)
        option(bookmarks.findViewById(R.id.list_bookmarks), 0, { bookmarks.bookmarkOptionsDialog!!.popup!! },
            R.id.btn_bookmark_homepage)
        assertEquals(app.getString(R.string.title_invalid_url), ShadowToast.getTextOfLatestToast())
        bookmarks.finish()
        val (history, _) = openFromHome(mother, R.id.btn_open_history, HistoryActivity::class.java)
        option(history.findViewById(R.id.list_history), 0, { history.historyOptions!!.popup!! },
            R.id.btn_history_homepage)
        assertEquals(homepage, AIOApp.settings.browserDefaultHomepage)
    }

    @Test
    fun tappedHistoryEntryOpensInTheBrowserPage() {
        val mother = start(emptyList(), listOf(history("First", "https://first.example/"), history("Second", "https://second.example/")))
        val (screen, asked) = openFromHome(mother, R.id.btn_open_history, HistoryActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.list_history)
        assertEquals(listOf("First", "Second"), titles(list))
        rows(list)[1].performClick()
        deliverResult(mother, screen, asked)
        assertBrowserShows(mother, "https://second.example/")
    }

    @Test
    fun historyActionsEditShareSetHomepageCopyBookmarkDeleteAndSurviveRestart() {
        val mother = start(listOf(bookmark("Alpha", "https://alpha.example/")),
            listOf(history("First", "https://first.example/"), history("Second", "https://second.example/")))
        val (screen, _) = openFromHome(mother, R.id.btn_open_history, HistoryActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.list_history)
        val popup = { screen.historyOptions!!.popup!! }

        option(list, 0, popup, R.id.btn_history_edit)
        assertFalse(saveEdit("First page", "https://first.example/page").isShowing)
        assertEquals(listOf("First page", "Second"), titles(list))
        option(list, 1, popup, R.id.btn_history_share)
        assertEquals("https://second.example/", sharedText(screen))
        option(list, 1, popup, R.id.btn_history_homepage)
        assertEquals("https://second.example/", AIOApp.settings.browserDefaultHomepage)
        option(list, 0, popup, R.id.btn_history_copy)
        assertEquals("https://first.example/page", clipboardText())
        // The new bookmark from history row 1 goes to the front of the library. That is why the
        // restart sees "Second" before "Alpha".
        option(list, 1, popup, R.id.btn_history_bookmark)
        assertEquals("Second", AIOApp.bookmarks!!.bookmarkLibrary[0].bookmarkName)

        // A cookie is set for the entry's URL before it is deleted. The check afterwards shows
        // that deleting an entry also clears that site's cookies.
        CookieManager.getInstance().setCookie("https://second.example/", "session=1")
        option(list, 1, popup, R.id.btn_history_delete)
        assertEquals(listOf("First page"), titles(list))
        assertEquals(null, CookieManager.getInstance().getCookie("https://second.example/"))

        restart()
        assertEquals(listOf("https://first.example/page"), AIOApp.history!!.historyModels.map { it.historyUrl })
        assertEquals(listOf("Second", "Alpha"), AIOApp.bookmarks!!.bookmarkModels.map { it.bookmarkName })
        assertEquals("https://second.example/", AIOApp.settings.browserDefaultHomepage)
    }

    @Test
    fun clearAllHistoryAfterConfirmationSurvivesRestart() {
        val mother = start(emptyList(), listOf(history("First", "https://first.example/")))
        val (screen, _) = openFromHome(mother, R.id.btn_open_history, HistoryActivity::class.java)
        screen.findViewById<View>(R.id.btn_actionbar_delete_all).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_positive_container).performClick()
        idle()
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.list_history).adapter!!.itemCount)
        // After the restart the history object exists again, but it loads with no entries.
        restart()
        assertNotNull(AIOApp.history)
        assertTrue(AIOApp.history!!.historyModels.isEmpty())
    }
}
