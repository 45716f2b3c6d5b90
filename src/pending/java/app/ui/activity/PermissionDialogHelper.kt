package app.ui.activity

import app.core.bases.BaseActivity
import scope.PermissionScope
import com.aio.video_downloader.R
import logging.LogChannel
import permission.FocusRunnable
import permission.PermissionRequest

class PermissionDialogHelper(private val activity: BaseActivity) {


    /**
     * scope.request must be a PermissionRequest and scope.task a FocusRunnable, or the cast
     * throws. This passes false where the storage rationale passes true.
     */
    fun showPermissionSettingsDialog(scope: PermissionScope, deniedPermissions: ArrayList<*>) {
        activity.logger
        deniedPermissions.toString()
        val tx = activity.getString(R.string.text_allow_permission_in_setting)
        val tyButtonText = activity.getString(R.string.title_allow_now_in_settings)
        (scope.request as PermissionRequest).showPermissionDialog(scope.task as FocusRunnable, false, deniedPermissions, tx, tyButtonText)
    }

    /**
     * callback.request and callback.task must be a PermissionRequest and a FocusRunnable. Unlike
     * the settings dialog, this passes true and uses the storage title.
     */
    fun showStoragePermissionRationale(callback: LogChannel, failedPermissions: List<*>) {
        activity.logger
        failedPermissions.toString()

        val tx = activity.getString(R.string.title_storage_permissions)
        val tyButtonText = activity.getString(R.string.title_allow_now_in_settings)
        (callback.request as PermissionRequest).showPermissionDialog(callback.task as FocusRunnable, true, failedPermissions, tx, tyButtonText)
    }

}
