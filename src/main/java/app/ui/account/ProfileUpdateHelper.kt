package app.ui.account

import android.view.View
import android.widget.EditText
import app.browser.DialogBuilder
import app.browser.LoadingDialog
import app.convert.ViewClickHandler
import app.core.AIOApp
import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import java.lang.ref.WeakReference

/**
 * The dialog that changes the user's name on the account screen. Its save button runs the
 * username update (ViewClickHandler's username branch); onUpdated refreshes the screen after a
 * change, and onFailed reports a failed one.
 */
class ProfileUpdateHelper(
    activity: BaseActivity,
    @JvmField val onUpdated: () -> Any?,
    @JvmField val onFailed: (Any?) -> Any?,
) {
    /** The account screen, held weakly; the dialog is shown only while it is alive. */
    @JvmField val activityRef = WeakReference(activity)

    @JvmField val dialogBuilder = DialogBuilder(activity).apply {
        setLayout(R.layout.dialog_profile_name_edit_1)
        setCancelable(true)
    }

    val dialog: DialogBuilder
        get() = dialogBuilder

    init {
        val view = dialogBuilder.getView()
        view.findViewById<EditText>(R.id.edit_field_name)?.setText(AIOApp.getUserProfileSession().userFullName)
        // Any kind past ViewClickHandler's own branches is its username update.
        view.findViewById<View>(R.id.btn_dialog_positive_container)
            ?.setOnClickListener(ViewClickHandler(USERNAME_UPDATE, this, view, activity))
    }

    companion object {
        private const val USERNAME_UPDATE = 9

        /** A failed update: the loading dialog closes and the helper reports the failure. */
        @JvmStatic
        fun handleFailure(activity: BaseActivity?, loadingDialog: LoadingDialog?, helper: ProfileUpdateHelper) {
            loadingDialog?.tryDismiss()
            activity?.vibrate(50)
            helper.onFailed(null)
        }
    }
}
