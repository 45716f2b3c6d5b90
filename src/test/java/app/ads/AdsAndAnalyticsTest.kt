/*
 * Robolectric tests that launch the main activity through StartTest and then advance the main
 * looper's clock by hand. They check three things: the rewarded-ad manager's init retry count,
 * read through reflection; that live ads are fetched from a local HTTP server no more than once a
 * minute; and that analytics events are logged.
 */
package app.ads

import android.os.Looper
import ads.AdsFetcher
import app.ads.levelplay.LevelPlayRewardManager
import app.analytics.DownloadAnalytics
import app.ui.main.MotherActivity
import com.aio.video_downloader.StartTest
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class AdsAndAnalyticsTest : ObjectBoxNative() {
    /**
     * This runs every main-looper task that falls due within the next 500 ms of virtual time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun start(): MotherActivity {
        val activity = StartTest.launch(null).get() as MotherActivity
        idle()
        return activity
    }

    private fun initAttempts(): Int {
        // The !! throws if getInstance returns null. The counter is private, so it is read through
        // reflection.
        val manager = LevelPlayRewardManager.getInstance()!!
        val field = manager.javaClass.getDeclaredField("initAttempts")
        field.isAccessible = true
        return field.getInt(manager)
    }

    @Test
    fun rewardedAdManagerStartsOnTheMainScreenAndRetriesItsFailedInitFiveTimes() {
        // a new process's manager (earlier tests' starts have used up the one of this process)
        LevelPlayRewardManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        start()
        // offline the mediation SDK's init fails and the app's own retry path takes over
        assertEquals(1, initAttempts())
        // each failure arrives from the SDK's own thread and posts the next try a minute later
        val until = System.currentTimeMillis() + 20_000
        // Each round moves virtual time 61 s ahead and sleeps 200 ms of real time so the SDK
        // thread can post its failure. The loop stops at 5 attempts or after 20 s of wall time.
        while (initAttempts() < 5 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            Thread.sleep(200)
        }
        assertEquals(5, initAttempts())
        // Two more 61 s rounds with the count still at 5 show that no sixth try is scheduled.
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            Thread.sleep(300)
        }
        assertEquals(5, initAttempts())
    }

    @Test
    fun liveAdsAreFetchedFromTheirServerAtMostOncePerMinute() {
        val requests = LinkedBlockingQueue<String>()
        // Port 0 lets the system pick a free port. The handler records the path, query and
        // Authorization header, and replies with an empty items list.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.toString() + " " + exchange.requestHeaders.getFirst("Authorization"))
            val body = """{"items":[]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            System.setProperty("aio.liveads.url", "http://127.0.0.1:${server.address.port}/liveAds/records?perPage=50")
            // Resetting the timestamp keeps the first launch from being throttled.
            AdsFetcher.lastFetchTimeMs = 0
            val controller = StartTest.launch(null)
            idle()
            assertEquals("/liveAds/records?perPage=50 TOKEN", requests.poll(10, TimeUnit.SECONDS))
            // a resume within the minute asks again for nothing
            controller.pause().resume()
            idle()
            // poll returns null if no request arrives within the 1 s timeout.
            assertEquals(null, requests.poll(1, TimeUnit.SECONDS))
            // Moving the last fetch 60,000 ms into the past makes the next resume fetch again.
            AdsFetcher.lastFetchTimeMs -= 60_000
            controller.pause().resume()
            idle()
            assertTrue(requests.poll(10, TimeUnit.SECONDS) != null)
        } finally {
            System.clearProperty("aio.liveads.url")
            server.stop(0)
        }
    }

    @Test
    fun screenAndBrowserEventsReachAnalytics() {
        val activity = start()
        val analytics = DownloadAnalytics.firebaseAnalytics!!
        // last throws NoSuchElementException if no screen_view event was logged.
        val screen = analytics.loggedEvents.last { it.name == "screen_view" }
        assertEquals("MotherActivity", screen.params.getString("screen_name"))
        activity.openInBrowser()
        idle()
        assertTrue(analytics.loggedEvents.any { it.name == "browser_opened" })
        assertEquals(1, activity.fragmentViewPager.currentItem)
    }
}
