/*
 * Handles the confirm button of the confirmation dialog built in DownloadActionTask. It closes
 * that dialog and the options dialog. Then, for action 0, it runs TaskLambda with code 11 in an
 * IO-dispatcher coroutine; for any other action, it clears the download through the download
 * system.
 */
package app.download.coroutines

import android.view.View
import app.core.engines.downloader.DownloadDataModel
import app.browser.DialogBuilder
import app.tasks.TaskLambda
import app.ui.main.MotherActivity
import shared.AppServices
import app.download.cache.clearDownload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import g6.MainActivityLazyAction

class DownloadItemClickListener(
    val dialog: DialogBuilder,
    val presenter: DownloadController,
    val downloadModel: DownloadDataModel,
    val activity: MotherActivity,
    val actionId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                run {
                    dialog.close()
                    presenter.closeDialog()


                    run {
                        val downloadManager = AppServices.getDownloadSystem()
                        val callback = MainActivityLazyAction(activity, 5)
                        // This scope is created for the call and is not tied to the activity's
                        // lifecycle, so the task keeps running after the activity closes.
                        CoroutineScope(Dispatchers.IO).launch {
                            TaskLambda(11, downloadManager, downloadModel, callback).execute()
                        }
                    }
                }
            }
            else -> {
                run {
                    dialog.close()
                    presenter.closeDialog()


                    run {
                        // Each branch hands a MainActivityLazyAction with its own code, 5 or 6, to
                        // the work it starts.
                        AppServices.getDownloadSystem().clearDownload(
                            downloadModel, MainActivityLazyAction(activity, 6)
                        )
                    }
                }
            }
        }
    }

}
