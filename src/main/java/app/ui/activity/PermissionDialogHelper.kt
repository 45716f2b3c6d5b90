package app.ui.activity

import app.core.bases.BaseActivity
import com.permissionx.guolindev.request.ForwardScope
import com.aio.video_downloader.R
import com.permissionx.guolindev.request.ExplainScope
import app.permission.PermissionDialog

class PermissionDialogHelper(private val activity: BaseActivity) {


    /**
     * The app's dialog asks to allow the permissions in the system settings; its button opens
     * them (where the storage rationale's button asks again).
     */
    fun showPermissionSettingsDialog(scope: ForwardScope, deniedPermissions: List<String>) {
        deniedPermissions.toString()
        val tx = activity.getString(R.string.text_allow_permission_in_setting)
        val tyButtonText = activity.getString(R.string.title_allow_now_in_settings)
        scope.showForwardToSettingsDialog(PermissionDialog(activity, deniedPermissions, tx, tyButtonText))
    }

    /**
     * Unlike the settings dialog, its button asks for the permissions again, and it uses the
     * storage title.
     */
    fun showStoragePermissionRationale(callback: ExplainScope, failedPermissions: List<String>) {
        failedPermissions.toString()

        val tx = activity.getString(R.string.title_storage_permissions)
        val tyButtonText = activity.getString(R.string.title_allow_now_in_settings)
        callback.showRequestReasonDialog(PermissionDialog(activity, failedPermissions, tx, tyButtonText))
    }

}
