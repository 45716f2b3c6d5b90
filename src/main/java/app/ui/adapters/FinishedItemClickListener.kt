/*
 * Runs the option chosen in a finished-download dialog; the main dialog is closed first in both
 * branches.
 */
package app.ui.adapters

import android.view.View
import app.ui.main.MotherActivity
import app.util2.StringUtils
import toasts.ToastUtils
import app.browser.DialogBuilder
import app.browser.LoadingDialog
import app.ui.tasks.ThumbnailTask
import helpers.AppContextHolder
import com.aio.video_downloader.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles a finished-download dialog option. actionType 0 starts ThumbnailTask on the file, and any
 * other value deletes the item and removes it from the finished list (the MultiTask(17) of 1 is not
 * in this build).
 */
class FinishedItemClickListener(
    private val item: BindHelper,
    private val dismisser: DialogBuilder,
    private val activity: MotherActivity,
    private val actionType: Int = 0
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (actionType) {
            0 -> {
                dismisser.close()
                val file = item.downloadModel?.destinationFile
                if (file != null && file.exists()) {
                    val progressDialog = LoadingDialog(activity, StringUtils.getAppString(R.string.title_fixing_mp4_file_please_wait), true)
                    // The task runs on the IO dispatcher within the activity's lifecycleScope, so
                    // it is cancelled if the activity is destroyed; the loading dialog is handed
                    // to the task.
                    activity.lifecycleScope.launch(Dispatchers.IO, block = ThumbnailTask(file, item, progressDialog, activity))
                } else {
                    // A missing or absent destination file gets a short vibration and a generic
                    // error toast instead.
                    activity.vibrate(50)
                    ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                }
            }

            else -> {
                dismisser.close()
                // Closes the item's own dialog as well as the option dialog before deleting.
                item.closeDialog()
                item.downloadModel?.deleteModelFromDisk()
                // downloadModel must be non-null here; the model is deleted from disk first and
                // then removed from the finished list.
                AppContextHolder.getDownloadManager().finishedDownloads.remove(item.downloadModel!!)
                ToastUtils.showToast(activity, R.string.title_successfully_cleared)
            }
        }
    }
}
