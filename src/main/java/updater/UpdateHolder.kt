package updater

import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import java.io.File
import java.lang.ref.WeakReference

/**
 * The state of the new-version dialog (AsyncTaskLambda mode 1): the downloaded APK, the activity
 * that shows the dialog (held weakly) and the dialog. Its install button (ClickHandler kind 7)
 * reads them.
 */
class UpdateHolder {
    var compressedFile: File? = null
    var activityRef: WeakReference<BaseActivity>? = null
    var dialog: DialogBuilder? = null
}
