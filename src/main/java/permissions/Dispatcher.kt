package permissions

import android.Manifest
import app.core.bases.BaseActivity
import app.ui.activity.PermissionDialogHelper
import com.permissionx.guolindev.PermissionX

/** Runs work that needs write access to shared storage. */
object Dispatcher {

    /**
     * Asks for write access to shared storage (through PermissionX) and calls [onResult] with true
     * once it is granted, else with false. A denial that may be asked again shows the app's storage
     * rationale, whose button asks again; one that may not shows the app's dialog that leads to the
     * system settings.
     */
    @JvmStatic
    fun runWithPermission(activity: BaseActivity, onResult: (Any?) -> Any?) {
        val dialogs = PermissionDialogHelper(activity)
        PermissionX.init(activity).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onExplainRequestReason { scope, deniedList -> dialogs.showStoragePermissionRationale(scope, deniedList) }
            .onForwardToSettings { scope, deniedList -> dialogs.showPermissionSettingsDialog(scope, deniedList) }
            .request { allGranted, _, _ -> onResult(allGranted) }
    }
}
