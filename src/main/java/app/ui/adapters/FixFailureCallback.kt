/*
 * Failure callback for a download's file repair: when invoked with a String, it closes the
 * progress dialog and shows a generic error toast.
 */
package app.ui.adapters

import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import app.browser.LoadingDialog
import toasts.ToastUtils
import com.aio.video_downloader.R

class FixFailureCallback(
    item: BindHelper,
    private val model: DownloadDataModel,
    private val progressDialog: LoadingDialog,
    private val activity: MotherActivity,
    private val actionType: Int = 0
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        val name = model.fileName
        // The dialog is closed before the toast, so the error is not shown behind the loading
        // dialog.
        progressDialog.close()
        ToastUtils.showToast(activity, R.string.title_something_went_wrong)
    }
}
