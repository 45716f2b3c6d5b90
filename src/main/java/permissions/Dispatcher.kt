package permissions

import android.Manifest
import android.os.Build
import app.core.bases.BaseActivity
import app.ui.activity.PermissionDialogHelper
import com.permissionx.guolindev.PermissionX

/** Runs work that needs write access to shared storage. */
object Dispatcher {

    /**
     * Asks for access to shared storage (through PermissionX) and calls [onResult] with true once
     * it is granted, else with false. A denial that may be asked again shows the app's storage
     * rationale, whose button asks again; one that may not shows the app's dialog that leads to the
     * system settings.
     */
    @JvmStatic
    fun runWithPermission(activity: BaseActivity, onResult: (Any?) -> Any?) {
        val dialogs = PermissionDialogHelper(activity)
        // From Android 11 shared storage is opened by all-files access (as ActivityHook asks for
        // it); the write permission applies only before that.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Manifest.permission.MANAGE_EXTERNAL_STORAGE
            else Manifest.permission.WRITE_EXTERNAL_STORAGE
        PermissionX.init(activity).permissions(permission)
            .onExplainRequestReason { scope, deniedList -> dialogs.showStoragePermissionRationale(scope, deniedList) }
            .onForwardToSettings { scope, deniedList -> dialogs.showPermissionSettingsDialog(scope, deniedList) }
            .request { allGranted, _, _ -> onResult(allGranted) }
    }
}
