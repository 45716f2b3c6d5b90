/*
 * Shows the list of active downloads inside a page hosted by PrivateFilesFragment and keeps that
 * list wired to the shared download UI manager. When the view is ready, and again on each resume,
 * the fragment registers itself as the manager's client and launches a layout refresh. On pause
 * and on view destruction it refreshes once more and clears that client. While resumed it also
 * listens to the shared listener timer, and onProgress sends the parent back to its first page
 * when no download is active. A row tap runs a download action coroutine, and showDownloadOptions
 * opens a dialog whose buttons each run a DownloadActionTask with its own action id.
 */
package app.download.coroutines

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.convert.ClickHandler
import app.core.engines.downloader.DownloadDataModel
import app.dialog.ActionClickListener
import app.download.cache.LayoutRefreshCoroutine
import app.browser.DialogBuilder
import app.browser.DialogCancelListener
import app.browser.DismissDispatcher
import app.lifecycle.ProgressListener
import app.storage.hasExtension
import app.tasks2.MediaUiUtils
import app.ui.activity.BaseFragment
import app.ui.main.MotherActivity
import app.ui.privatefiles.PrivateFilesFragment
import shared.AppServices
import actions.DownloadRowActions
import android.widget.LinearLayout
import com.aio.video_downloader.R
import kotlinx.coroutines.launch
import media.mp4.MediaExtensions
import java.lang.ref.WeakReference

/**
 * Implements ProgressListener so the listener timer can call onProgress, and DownloadRowActions to
 * supply the row container and the row tap and options callbacks.
 */
class ActiveDownloadsFragment : BaseFragment(), ProgressListener, DownloadRowActions {

    /**
     * Resolves the host activity on first access only and keeps that result; the cast throws if
     * the activity is neither null nor a MotherActivity.
     */
    val viewModelLazy = lazy { getBaseActivity() as MotherActivity? }
    /**
     * Weak reference to this fragment; attachToManager reads it to get the instance it registers
     * as the manager's client.
     */
    val selfRef = WeakReference(this@ActiveDownloadsFragment)

    override fun getLayoutResId(): Int {
        return R.layout.frag_down_3_active_1
    }

    override fun onViewReady(layoutView: View) {

        // The back button must exist in the layout, since !! throws otherwise; its tap is handled
        // by ClickHandler with this fragment and the code 6.
        layoutView.findViewById<View>(R.id.btn_go_back_finished_tasks)!!
            .setOnClickListener(ClickHandler(this, 6))

        // The row container is stored before attachToManager runs, so it is already in place when
        // this fragment becomes the client and the refresh coroutine starts.
        downloadsLayout = layoutView.findViewById(R.id.container_download_tasks_queue)
        attachToManager()
    }

    /** The rows of the active downloads, while the view exists. */
    override var downloadsLayout: LinearLayout? = null

    /** A tap on a row pauses a running download and resumes any other, as the dialog's buttons do. */
    override fun onDownloadClick(downloadModel: DownloadDataModel) {
        // Does nothing when the fragment has no host activity or that activity is not a
        // MotherActivity.
        val activity = getBaseActivity() as? MotherActivity ?: return
        // A new controller is built for each tap and given the tapped model, so no state carries
        // over between taps.
        val presenter = DownloadController(activity).also { it.downloadModel = downloadModel }
        // Variant 1 is chosen when the controller finds a running task for the model and 3
        // otherwise; a download that is not running therefore gets 3, the same variant the
        // dialog's resume button passes.
        val variant = if (DownloadController.findRunningTask(presenter, downloadModel) != null) 1 else 3
        // Launched in the activity's lifecycle scope rather than the fragment's, so the action
        // keeps going if only this fragment's view is destroyed and is cancelled along with the
        // activity.
        activity.lifecycleScope.launch { DownloadActionCoroutine(variant, presenter, downloadModel, activity).invoke() }
    }

    fun attachToManager() {
        // The client is cleared and then set again, so the manager ends up holding this fragment
        // even if it or another instance was registered before.
        AppServices.getDownloadSystem().uiManager.client = null
        AppServices.getDownloadSystem().uiManager.client = selfRef.get()

        // The activity is read inside a block synchronized on the manager; when it is null, no
        // refresh is launched.
        val uiManager = AppServices.getDownloadSystem().uiManager
        synchronized(uiManager) {
            val activity = uiManager.activity as MotherActivity?
            if (activity != null) {
                // The refresh runs in that activity's lifecycle scope, so it is cancelled when the
                // activity is destroyed.
                activity.lifecycleScope.launch { LayoutRefreshCoroutine(uiManager, 1).run() }
            }
        }
    }

    override fun onPaused() {
        // The layout is refreshed once more before the client is cleared, after which the manager
        // no longer addresses this fragment while it is paused.
        AppServices.getDownloadSystem().uiManager.refreshLayout()
        AppServices.getDownloadSystem().uiManager.client = null
        updateTitle()

        // Only a fragmentRef that still resolves to an ActiveDownloadsFragment is removed from the
        // listener timer; when it is null or cleared, the method returns early and nothing is
        // removed.
        val fragRef = this@ActiveDownloadsFragment.fragmentRef
        val fragment = fragRef?.get() ?: return
        if (fragment is ActiveDownloadsFragment) {
            fragment.run {
                AppServices.getListenerTimer().removeListener(this@run)
            }
        }
    }

    override fun onResumed() {
        // Registers as client again, since onPaused cleared it.
        attachToManager()
        updateTitle()

        // Mirrors onPaused: the instance behind fragmentRef is added to the listener timer, which
        // then drives onProgress; without a resolvable reference, no listener is added.
        val fragRef = this@ActiveDownloadsFragment.fragmentRef
        val fragment = fragRef?.get() ?: return
        if (fragment is ActiveDownloadsFragment) {
            fragment.run {
                AppServices.getListenerTimer().addListener(this@run)
            }
        }
    }

    /**
     * Writes the active downloads title into the parent's label only when the parent is a
     * PrivateFilesFragment whose root view and label both exist; in every other case it returns
     * without any change.
     */
    fun updateTitle() {
        val privateFilesFragment =
            parentFragment as? PrivateFilesFragment
        if (privateFilesFragment != null) {
            fragmentRef?.get()
        }

        if (privateFilesFragment == null) return

        val root = privateFilesFragment.rootView
            ?: return

        val label = root.findViewById<TextView>(R.id.txt_current_frag_name)
            ?: return

        label.setText(R.string.title_active_downloads)
    }

    override fun onDestroyView() {
        // Same teardown as onPaused, and the row container is also released so this fragment keeps
        // no rows of the destroyed view.
        AppServices.getDownloadSystem().uiManager.refreshLayout()
        AppServices.getDownloadSystem().uiManager.client = null
        downloadsLayout = null
        super.onDestroyView()
    }

    /**
     * Builds a new controller on each call and fills its dialog only when the controller has both
     * a dialog builder and an activity; otherwise the call does nothing.
     */
    override fun showDownloadOptions(downloadModel: DownloadDataModel) {
        val ctx = getBaseActivity()
        val motherActivity =
            ctx as? MotherActivity
        val fileInfoCard = DownloadController(motherActivity)
        val dialogBuilder =
            fileInfoCard.dialogBuilder as DialogBuilder?
        val context = fileInfoCard.getMotherActivity()

        if (dialogBuilder != null) {
            if (context != null) {
                fileInfoCard.downloadModel = downloadModel

                // The options layout is set first, so the views looked up below come from it.
                dialogBuilder.setLayout(R.layout.frag_down_3_active_1_onclick_1)

                run {
                    val dialogBuilder1 = fileInfoCard.dialogBuilder as DialogBuilder?
                    val ctx2 = fileInfoCard.getMotherActivity()
                    val downModel2 = fileInfoCard.downloadModel as DownloadDataModel?
                    if (dialogBuilder1 != null) {
                        if (ctx2 != null) {
                            if (downModel2 != null) {
                                val rootView1 = dialogBuilder1.getView()

                                // Maps each button of the layout to a DownloadActionTask whose id
                                // selects the branch in its invoke; for example, the pause button
                                // with id 2 calls pauseDownload. Each button must be present in
                                // the layout, since !! throws on a missing view.
                                mapOf(

                                    Pair(R.id.btn_file_info_card, DownloadActionTask(fileInfoCard, 11)),

                                    Pair(R.id.btn_resume_download, DownloadActionTask(fileInfoCard, 1)),

                                    Pair(R.id.btn_pause_download, DownloadActionTask(fileInfoCard, 2)),
                                    Pair(R.id.btn_clear_download, DownloadActionTask(fileInfoCard, 3)),

                                    Pair(R.id.btn_delete_download, DownloadActionTask(fileInfoCard, 4)),

                                    Pair(R.id.btn_rename_download, DownloadActionTask(fileInfoCard, 5)),
                                    Pair(R.id.btn_remove_thumbnail, DownloadActionTask(fileInfoCard, 6)),

                                    Pair(R.id.btn_copy_site_link, DownloadActionTask(fileInfoCard, 7)),

                                    Pair(R.id.btn_copy_download_url, DownloadActionTask(fileInfoCard, 8)),

                                    Pair(R.id.btn_share_download_url, DownloadActionTask(fileInfoCard, 9)),

                                    Pair(R.id.btn_open_website, DownloadActionTask(fileInfoCard, 12)),

                                    Pair(R.id.btn_speed_limiter, DownloadActionTask(fileInfoCard, 13)),

                                    Pair(R.id.btn_wifi_only_download, DownloadActionTask(fileInfoCard, 14)),
                                    Pair(R.id.btn_download_notification, DownloadActionTask(fileInfoCard, 15)),
                                    Pair(R.id.btn_play_download_sound, DownloadActionTask(fileInfoCard, 16)),

                                    Pair(R.id.btn_download_user_agent, DownloadActionTask(fileInfoCard, 17)),
                                    Pair(R.id.btn_download_other_resolution, DownloadActionTask(fileInfoCard, 18)),

                                    Pair(R.id.btn_download_system_information, DownloadActionTask(fileInfoCard, 0))
                                )
                                    .entries
                                    .forEach { (key, value) ->
                                        rootView1.findViewById<View>(key)!!
                                            .setOnClickListener(ActionClickListener(6, value))
                                    }
                            }
                        }
                    }
                }

                run {
                    // The views are filled and the cancel and dismiss listeners attached only when
                    // the dialog was not already showing; a second call while it is open only
                    // resets the layout and the button listeners.
                    val isShowing = dialogBuilder.isShowing()
                    if (!isShowing) {

                        dialogBuilder.show()

                        run {
                            val dialogBuilder2 = fileInfoCard.dialogBuilder as DialogBuilder?
                            val ctx2 = fileInfoCard.getMotherActivity()
                            val downModel2 = fileInfoCard.downloadModel as DownloadDataModel?
                            if (dialogBuilder2 != null) {
                                if (ctx2 != null) {
                                    if (downModel2 != null) {
                                        val rootView1 = dialogBuilder2.getView()

                                        run {
                                            val txtFileTitle = rootView1.findViewById<TextView>(R.id.txt_file_title)!!
                                            // Selecting the title lets a marquee-ellipsized
                                            // TextView scroll a long file name.
                                            txtFileTitle.setSelected(true)
                                            txtFileTitle.text = downModel2.fileName
                                            MediaUiUtils.runTextAction(txtFileTitle, null, null, 7)
                                        }


                                        run {
                                            val txtFileUrl = rootView1.findViewById<TextView>(R.id.txt_file_url)!!
                                            txtFileUrl.text = downModel2.fileURL
                                        }


                                        // Header, size, status and extra info are bound by the
                                        // controller's helpers, in the same sequence
                                        // DownloadActionTask repeats after toggling the thumbnail
                                        // setting.
                                        fileInfoCard.bindHeaderInfo(rootView1, downModel2)


                                        DownloadController.bindSizeInfo(

                                            rootView1, downModel2
                                        )


                                        run {
                                            val imgPrivateFolderIndicator = rootView1.findViewById<ImageView>(R.id.img_private_folder_indicator)!!
                                            // Shows the lock icon when the download location
                                            // setting equals 1, and the folder icon for any other
                                            // value.
                                            imgPrivateFolderIndicator.setImageResource(
                                                if (downModel2.globalSettings.defaultDownloadLocation == 1) R.drawable.ic_button_lock else R.drawable.ic_button_folder
                                            )
                                        }


                                        fileInfoCard.bindStatusInfo(rootView1, downModel2)


                                        run {
                                            val imgMediaPlayIndicator = rootView1.findViewById<ImageView>(R.id.img_media_play_indicator)!!
                                            // The play indicator is visible only when the file
                                            // name has a video or an audio extension, and gone
                                            // otherwise.
                                            imgMediaPlayIndicator.setVisibility(
                                                if (downModel2.fileName.hasExtension(MediaExtensions.videoExtensions) || downModel2.fileName.hasExtension(MediaExtensions.audioExtensions)
                                                ) View.VISIBLE else View.GONE
                                            )
                                        }


                                        DownloadController.bindExtraInfo(

                                            rootView1, downModel2
                                        )


                                        fileInfoCard.refreshSettingsViews()
                                    }
                                }
                            }
                        }

                        run {
                            // The cancel and dismiss listeners are attached after show, through
                            // the dialog the builder returns, and both get the same controller.
                            val dialog = dialogBuilder.getDialog()
                            dialog.setOnCancelListener(DialogCancelListener(fileInfoCard, 5))
                        }

                        run {
                            val dialog = dialogBuilder.getDialog()
                            dialog.setOnDismissListener(DismissDispatcher(fileInfoCard, 6))
                        }
                    }
                }
            }
        }
    }

    override fun onProgress(progress: Double) {
        // The progress value is not used; on every timer tick with no active download, the parent
        // is sent back to its first page, so this repeats for as long as the list stays empty.
        if (AppServices.getDownloadSystem().activeDownloads.isEmpty()) {
            val privateFilesFragment = parentFragment as? PrivateFilesFragment
            privateFilesFragment?.goToFirstPage()
        }
    }


}
