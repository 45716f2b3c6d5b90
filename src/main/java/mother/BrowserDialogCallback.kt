package mother

import android.content.DialogInterface
import app.browser.DialogBuilder
import app.ui.main.MotherActivity

/**
 * Dismiss callback of the dialogs MotherActivity shows over the browser page. Kind 0 closes the
 * dialog builder too when the dialog goes away by other means (outside tap, back).
 */
class BrowserDialogCallback(
    private val activity: MotherActivity,
    private val dialogBuilder: DialogBuilder,
    private val kind: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            0 -> if (!activity.isFinishing && dialogBuilder.isShowing()) dialogBuilder.close()
        }
    }
}
