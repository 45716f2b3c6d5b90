package permissions

import android.view.View
import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import app.storage.openAppStorageSettings

/**
 * Positive button of a storage-permission dialog: closes the dialog and opens the system screen
 * where the app's file access is granted.
 */
class PermissionRequestAction(
    private val activity: BaseActivity,
    private val dialog: DialogBuilder,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.close()
        activity.openAppStorageSettings()
    }
}
