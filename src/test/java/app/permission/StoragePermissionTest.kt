package app.permission

import android.app.Activity
import android.app.AppOpsManager
import android.content.pm.PermissionGroupInfo
import android.content.res.Resources
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.downloader.DownloadDataModel
import app.ui.home.DownloadItemViewHolder
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.aio.video_downloader.StartTest
import helpers.AppContextHolder
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import testing.AppTestRunner
import testing.ObjectBoxNative

/**
 * The storage permission that opening a private recent download asks for, with the app's
 * explanation dialogs (PermissionX callbacks).
 */
@RunWith(AppTestRunner::class)
class StoragePermissionTest : ObjectBoxNative() {
    private fun waitFor(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertTrue(what, condition())
    }

    /**
     * Starts the app with a finished video on the home page's recent tiles, then makes it private
     * (location 1) as the tiles stand, and taps its tile, without all-files access.
     */
    private fun tapPrivateTile(): MotherActivity {
        val activity = StartTest.launch(null).get() as MotherActivity
        // the device's shared storage, whose all-files access the system checks
        ShadowEnvironment.addExternalDir("shared")
        allFilesAccess(activity, AppOpsManager.MODE_ERRORED)
        // the device's storage permission group, as the system declares it
        val system = Resources.getSystem()
        shadowOf(activity.packageManager).addPermissionGroupInfo(PermissionGroupInfo().apply {
            name = "android.permission-group.STORAGE"
            labelRes = system.getIdentifier("permgrouplab_storage", "string", "android")
            icon = system.getIdentifier("perm_group_storage", "drawable", "android")
        })
        val model = DownloadDataModel().apply {
            downloadId = 7
            fileName = "clip.mp4"
            status = 4
            isComplete = true
            refreshUpdatedDownloadFolder()
            destinationFile.parentFile!!.mkdirs()
            destinationFile.writeText("data")
        }
        AppContextHolder.getDownloadManager().addFinishedDownload(model)
        val tiles = activity.findViewById<RecyclerView>(R.id.recent_downloads_recycle_list)
        waitFor("recent tile") { tiles.findViewHolderForAdapterPosition(0) != null }
        model.globalSettings.defaultDownloadLocation = 1
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.main_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Sets the app's all-files access as the system's settings screen would. */
    private fun allFilesAccess(activity: Activity, mode: Int) = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), activity.packageName, mode)

    @After
    fun clearDownloads() {
        AppContextHolder.getDownloadManager().finishedDownloads.clear()
    }

    /** Android 15: the app's explanation, then the all-files access screen; granted there, the file opens. */
    @Test
    fun storageAccessIsExplainedAndGrantingItOpensTheFile() {
        val activity = tapPrivateTile()
        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.title_storage_permissions),
            dialog.findViewById<TextView>(R.id.messageText).text.toString())
        // one row: the storage group
        assertEquals(1, dialog.findViewById<LinearLayout>(R.id.permissionsLayout).childCount)
        assertNull(shadowOf(activity).nextStartedActivity)

        dialog.findViewById<Button>(R.id.positiveBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.action)
        allFilesAccess(activity, AppOpsManager.MODE_ALLOWED)
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DownloadItemViewHolder.MEDIA_PLAYER_ACTIVITY, intent.component!!.className)
        assertEquals(7, intent.getIntExtra("DOWNLOAD_MODEL_ID_KEY", 0))
    }
}
