/*
 * Tests three settings-page rows through the dialogs they open: content region, default download
 * location and download folder. Applying a region relaunches the app and ends the process.
 * exitsWith therefore installs a SecurityManager that records each System.exit status and refuses
 * the exit by throwing. The first test applies a choice in each dialog and calls restart to
 * confirm that all three were saved. The second test leaves each dialog without a valid choice and
 * checks that the old value stays, or for the folder picker falls back to the default folder.
 */
package app.ui.settings

import android.app.AppOpsManager
import android.os.Environment
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import app.core.AIOApp
import com.aio.video_downloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowEnvironment
import regions.ContentRegions
import helpers.AppContextHolder
import testing.AppTestRunner

/** Content region, default download location and download folder rows of the settings page. */
@RunWith(AppTestRunner::class)
class LocationSettingsTest : SettingsTesting() {

    /** Runs [action], which ends the process; the exit is refused and recorded instead. */
    private fun exitsWith(action: () -> Unit): List<Int> {
        val exits = mutableListOf<Int>()
        // checkPermission is left empty so that only exits are intercepted while this manager is
        // installed.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) {
                exits += status
                // Throwing stops System.exit from ending the JVM; the exception unwinds out of
                // action and is swallowed below.
                throw SecurityException("exit $status")
            }
        })
        try {
            action()
        } catch (_: SecurityException) {
        } finally {
            // The manager is removed in finally, so later code runs without it even when action
            // fails some other way.
            System.setSecurityManager(null)
        }
        return exits
    }

    @Test
    fun regionLocationAndFolderAreSaved() {
        val activity = settingsPage()
        // content region: saved, then the app restarts in it
        click(activity, R.id.btn_content_location)
        val regions = dialog()
        // Picks the first region that differs from the saved one, so the save can be observed;
        // indexOfFirst gives -1 if every region matched.
        val region = ContentRegions.regions.indexOfFirst { it.first != AIOApp.aioSettings.userSelectedContentRegion }
        regions.findViewById<RadioGroup>(R.id.content_region_options_container).check(region)
        // Exactly one exit, with status 0, is expected from applying the region.
        assertEquals(listOf(0), exitsWith { clickIn(regions, R.id.btn_dialog_positive_container) })
        assertEquals(ContentRegions.regions[region].first, AIOApp.aioSettings.userSelectedContentRegion)
        assertEquals(MotherActivity_NAME, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)

        // default location: the private folder, applied
        click(activity, R.id.btn_default_download_location)
        val location = dialog()
        clickIn(location, R.id.button_app_private_folder)
        // The radio image switching to the filled circle confirms that the tap selected the
        // private folder before it is applied.
        assertEquals(R.drawable.ic_button_checked_circle,
            shadowOf(location.findViewById<ImageView>(R.id.btn_app_private_folder_radio).drawable).createdFromResId)
        clickIn(location, R.id.btn_dialog_positive_container)
        assertFalse(location.isShowing)
        assertEquals(activity.getString(R.string.title_setting_applied), ShadowToast.getTextOfLatestToast())

        // a device with external storage
        ShadowEnvironment.addExternalDir("sdcard")
        // All-files access is set for this app's uid and package through the shadow AppOpsManager.
        val appOps = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        fun storageAccess(mode: Int) = appOps.setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.applicationInfo.uid, activity.packageName, mode)
        // MODE_ERRORED refuses access, so the folder row has to go through the permission dialog
        // first.
        storageAccess(AppOpsManager.MODE_ERRORED)
        // download folder: without storage access the permission dialog leads to the system screen
        click(activity, R.id.btn_default_download_folder)
        val permission = dialog()
        clickIn(permission, R.id.btn_dialog_positive_container)
        assertFalse(permission.isShowing)
        // Confirming the permission dialog must lead to the system screen for granting all-files
        // access.
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
            shadowOf(activity).nextStartedActivity.action)
        // with access the picker opens at the external storage, and again after a choice
        storageAccess(AppOpsManager.MODE_ALLOWED)
        val root = Environment.getExternalStorageDirectory().absolutePath
        // Two rounds show that the picker opens again after a choice. Clearing the saved folder
        // between rounds makes each round's save visible.
        repeat(2) {
            click(activity, R.id.btn_default_download_folder)
            val picker = dialog()
            // A different dialog from the permission one shows that, with access granted, the
            // permission step is skipped.
            assertNotSame(permission, picker)
            clickIn(picker, R.id.btn_dialog_positive_container)
            assertFalse(picker.isShowing)
            assertEquals(root, AIOApp.aioSettings.userSelectedDownloadDir)
            AIOApp.aioSettings.userSelectedDownloadDir = ""
        }
        // A last confirmed choice leaves the external root saved for the check after restart.
        click(activity, R.id.btn_default_download_folder)
        clickIn(dialog(), R.id.btn_dialog_positive_container)

        restart()
        assertEquals(ContentRegions.regions[region].first, AIOApp.aioSettings.userSelectedContentRegion)
        // The private-folder choice applied above is expected to be stored as 1.
        assertEquals(1, AIOApp.aioSettings.defaultDownloadLocation)
        assertEquals(root, AIOApp.aioSettings.userSelectedDownloadDir)
    }

    @Test
    fun dialogsLeftWithoutAChoiceKeepTheSetting() {
        val activity = settingsPage()
        // content region: with nothing checked nothing is saved, the dialog stays and no restart
        val savedRegion = AIOApp.aioSettings.userSelectedContentRegion
        click(activity, R.id.btn_content_location)
        val regions = dialog()
        // clearCheck leaves no option selected, so the positive button has nothing to apply.
        regions.findViewById<RadioGroup>(R.id.content_region_options_container).clearCheck()
        // An empty exit list shows that no restart happens when nothing was chosen.
        assertEquals(listOf<Int>(), exitsWith { clickIn(regions, R.id.btn_dialog_positive_container) })
        assertTrue(regions.isShowing)
        assertEquals(savedRegion, AIOApp.aioSettings.userSelectedContentRegion)
        regions.dismiss()

        // default location: a choice is undone when the dialog is cancelled without applying
        val savedLocation = AIOApp.aioSettings.defaultDownloadLocation
        click(activity, R.id.btn_default_download_location)
        val location = dialog()
        // Taps whichever option differs from the saved one, so a choice that leaked past cancel
        // would fail the check below.
        clickIn(location, if (savedLocation == 1) R.id.btn_system_gallery else R.id.button_app_private_folder)
        // cancel, unlike the positive button, must roll the pending choice back.
        location.cancel()
        idle()
        assertEquals(savedLocation, AIOApp.aioSettings.defaultDownloadLocation)

        // folder picker closed without a choice: the default folder, an error toast, and it opens again
        ShadowEnvironment.addExternalDir("sdcard")
        // A non-default folder is set first so that the fallback to the default folder can be
        // seen.
        AIOApp.aioSettings.userSelectedDownloadDir = "/elsewhere"
        click(activity, R.id.btn_default_download_folder)
        val picker = dialog()
        // dismiss closes the picker without a choice, which must reset the folder to the default
        // and show the error toast.
        picker.dismiss()
        idle()
        assertEquals(AppContextHolder.getDefaultDownloadDir(), AIOApp.aioSettings.userSelectedDownloadDir)
        assertEquals(activity.getString(R.string.title_something_went_wrong), ShadowToast.getTextOfLatestToast())
        click(activity, R.id.btn_default_download_folder)
        // A new dialog instance shows that the row still opens the picker after the failed pick.
        assertNotSame(picker, dialog())
        assertTrue(dialog().isShowing)
    }

    private companion object {
        const val MotherActivity_NAME = "app.ui.main.MotherActivity"
    }
}
