/*
 * Checks the main activity's navigation: the four-page ViewPager2 and its bottom tabs, the back
 * button, a URL passed at launch, and the clipboard check on resume. Each launch goes through
 * StartTest and then advances the main looper 500 ms, so posted page switches and fragment
 * creation finish before the assertions.
 */
package app.ui.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.core.AIOApp
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import testing.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.ObjectBoxNative
import java.time.Duration

@RunWith(AppTestRunner::class)
class MainScreenTest : ObjectBoxNative() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun start(url: String? = null): MotherActivity {
        val activity = StartTest.launch(url).get() as MotherActivity
        idle()
        return activity
    }

    private fun pager(activity: MotherActivity) = activity.findViewById<ViewPager2>(R.id.fragment_viewpager)

    @Test
    fun bottomTabsSwitchTheFourPagesAndStayInStep() {
        val activity = start()
        val pager = pager(activity)
        assertEquals(4, pager.adapter!!.itemCount)
        assertEquals(0, pager.currentItem)
        assertTrue(activity.findViewById<View>(R.id.btn_home_tab).isSelected)
        assertNotNull(activity.findViewById(R.id.edit_file_url))
        // each page shows its own layout once it is the current page
        val tabs = listOf(
            Triple(R.id.btn_browser_tab, 1, R.id.container_browser_webview),
            Triple(R.id.btn_tasks_tab, 2, R.id.txt_current_frag_name),
            Triple(R.id.btn_settings_tab, 3, R.id.btn_login_register_to_cloud),
            Triple(R.id.btn_home_tab, 0, View.NO_ID)
        )
        // For each tab, checks the current page, that the page's own layout is inflated, and that
        // exactly that tab is selected. Home comes last, so the loop ends where it began; its view
        // is skipped with NO_ID because the search field was checked above.
        for ((tab, page, pageView) in tabs) {
            activity.findViewById<View>(tab).performClick()
            idle()
            assertEquals(page, pager.currentItem)
            if (pageView != View.NO_ID) assertNotNull("page $page", activity.findViewById(pageView))
            for ((other, _, _) in tabs) {
                assertEquals(other == tab, activity.findViewById<View>(other).isSelected)
            }
        }
    }

    @Test
    fun backStepsThroughPagesThenNeedsTwoPressesToExit() {
        val activity = start()
        val pager = pager(activity)
        activity.findViewById<View>(R.id.btn_settings_tab).performClick()
        idle()
        // Back moves one page lower per press: from settings (3) to downloads (2), then to the
        // browser (1).
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(2, pager.currentItem)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(1, pager.currentItem)

        activity.findViewById<View>(R.id.btn_home_tab).performClick()
        idle()
        // On the home page the first back press only shows a toast and keeps the activity. The
        // second press finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(activity.isFinishing)
        assertNotNull(ShadowToast.getTextOfLatestToast())
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun urlOnTheLaunchIntentOpensTheBrowserPage() {
        val url = "https://example.com/video"
        // A launch URL switches to the browser page and loads exactly that URL in its current
        // WebView.
        val activity = start(url)
        assertEquals(1, pager(activity).currentItem)
        val webView = activity.browserFragment!!.getBrowserController()!!.currentWebView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun resumeChecksTheClipboardForALink() {
        val url = "https://example.com/clip"
        val clipboard = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", url))
        start()
        // Extra looper time lets the resume-time clipboard check run. lastProcessedClipboardText
        // records the link it took from the clipboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(url, AIOApp.settings.lastProcessedClipboardText)
    }
}
