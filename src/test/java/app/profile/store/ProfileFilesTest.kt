package app.profile.store

import android.os.Looper
import app.core.AIOApp
import app.core.StartupManager
import app.core.engines.user_profile.AIOUserProfile
import com.aio.video_downloader.StartTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.ObjectBoxNative
import java.io.File
import java.time.Duration

/** The user profile's JSON copy is read back by the start's profile load (ProfileJsonParser). */
@RunWith(AppTestRunner::class)
class ProfileFilesTest : ObjectBoxNative() {
    @Test
    fun profileKeptOnlyAsJsonIsReadAtStart() {
        // a profile saved as the app writes its JSON copy, with no store row and no .dat snapshot
        val saved = AIOUserProfile().apply {
            userFullName = "Json Name"
            userPhoneNumber = "+15550100"
            isUserCurrentlyLoggedIn = true
        }
        File(RuntimeEnvironment.getApplication().filesDir, "user_profile.json").writeText(saved.convertClassToJSON())

        StartTest.launch(null)
        // a new process's start-up work, which the first screen starts 3 s after a resume
        StartupManager().initialize()
        val until = System.currentTimeMillis() + 10_000
        while (AIOApp.userProfile?.userFullName != "Json Name" && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val profile = AIOApp.userProfile!!
        assertEquals("Json Name", profile.userFullName)
        assertEquals("+15550100", profile.userPhoneNumber)
        assertTrue(profile.isUserCurrentlyLoggedIn)
    }
}
