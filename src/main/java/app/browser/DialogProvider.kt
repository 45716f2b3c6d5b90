package app.browser

import android.view.View
import android.widget.TextView
import app.core.bases.BaseActivity
import com.aio.video_downloader.R

/**
 * Builds the dialog of a [LoadingDialog] on first use (kind 0). Returns null when the hook has no
 * current activity, so no dialog exists then.
 */
class DialogProvider(
    val owner: Any,
    val kind: Int,
) : () -> DialogBuilder? {

    override fun invoke(): DialogBuilder? {
        when (kind) {
            else -> {
                val loading = owner as LoadingDialog
                val activity = (loading.context as BaseActivity).getCurrentActivity() ?: return null
                val dialog = DialogBuilder(activity)
                dialog.setLayout(R.layout.dialog_waiting_progress_1)
                dialog.setCancelable(loading.cancelable)
                val view = dialog.getView()
                view.findViewById<TextView>(R.id.txt_progress_info)?.text = loading.message
                val callback = loading.callback
                // The cancel button closes the dialog, after running the stop action when there is
                // one. Callers may put their own listener on it (setOnDismissActionListener).
                if (callback != null) {
                    dialog.getDialog().setOnCancelListener(callback)
                }
                view.findViewById<View>(R.id.btn_dialog_positive_container)?.setOnClickListener {
                    callback?.onCancel(dialog.getDialog())
                    dialog.close()
                }
                return dialog
            }
        }
    }
}
