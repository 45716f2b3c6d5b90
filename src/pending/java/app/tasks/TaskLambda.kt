/*
 * Runs one of seventeen suspending callbacks picked by an integer id, with each body casting the
 * receiver and the two argument slots to the types it needs. An instance holds only these four
 * values and does its work in a single execute call. The bodies touch views, download models,
 * browser settings, account screens, a profile resource store and session objects. Ids 0 to 15
 * have their own branches, and any other id runs a last body that still casts its slots. A slot of
 * the wrong type therefore throws ClassCastException on every path.
 */
package app.tasks

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.p_2

import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity
import app.ui.others.information.IntentInterceptActivity
import app.ui.others.information.user_account.UserAccountDetailsActivity

import bk.a0_2
import bk.d0_2

import app.browser.LoadingDialog

import com.aio.video_downloader.R
import com.bumptech.glide.f_2

import appcontext.AppContextHolder

import app.ui.click.EditorHelper

import io.ktor.utils.io.t_2

import app.ui.actions.DialogCallback

import app.lifecycle.ListenerTimer
import app.lifecycle.ProgressListener

import app.download.coroutines.DownloadActionTask
import app.download.coroutines.DownloadController

import app.ui.adapters.ThumbnailViewHolder

import app.io.codec.c0_2
import app.io.codec.o_2

import app.download.cache.DownloadManager
import app.download.cache.ResumableNameTask

import app.tasks2.MediaUiUtils

import app.factory.WorkActionDispatcher

import app.player.listeners.MultiTask

import streams.MultiInputStream

import p6.ReleaseState
import p6.VideoActionHandler
import p6.VideoUrlInterceptor

import app.database.ServiceFactory

import settings.CacheClearer

import g6.MainActivityLazyAction

import app.webmessage.WebMessageListenerAdapter

import app.download.ui.EventBus

import toast.ToastUtils

import texts.TextResolver

import dialogs.ActionDialog

import app.ui.tutorial.ResourceWrapper

import app.ui.account.ProfileUpdateHelper

/**
 * Suspending callbacks grouped in one class; [taskId] selects the body that [execute] runs.
 */
class TaskLambda(
    private val taskId: Int,
    private val receiver: Any?,
    private val firstArg: Any?,
    private val secondArg: Any?
) {

    /**
     * Dispatches on taskId and returns the chosen body's result. The id-8 body returns its decoded
     * value and the id-14 body returns a Bitmap or null; every other body returns Unit.
     */
    suspend fun execute(): Any? {
        when (taskId) {
            1 -> {
                // Lambda #1
                val view = receiver as TextView
                val info = firstArg as SpannableStringBuilder
                view.text = info
                (secondArg as (SpannableStringBuilder) -> Unit).invoke(info)
                return Unit;
            }
            2 -> {
                // Lambda #2
                val textView = receiver as TextView
                // The status text comes from the resolver before the pulse animation starts. The
                // bottom storage-info container is looked up inside the view passed as secondArg,
                // not inside the TextView.
                textView.text = (firstArg as TextResolver).resolveText(R.string.title_getting_storage_info)
                MediaUiUtils.startPulseAnimation(textView)
                MediaUiUtils.showWithDefaults(6, (secondArg as View).findViewById<View>(R.id.container_bottom_storage_info), false)
                return Unit;
            }
            3 -> {
                // Lambda #3
                val timer = receiver as ListenerTimer
                secondArg as ProgressListener
                secondArg.onProgress(timer.tickCount)
                return Unit;
            }
            4 -> {
                // Lambda #4
                val activity = firstArg as MotherActivity
                val taskModel = receiver as DownloadDataModel
                val controller = secondArg as DownloadController
                val appHelper = AppContextHolder.getDownloadManager()
                if (appHelper.findTaskByModel(taskModel) != null) {
                    // When the download manager already has a task for this model, the f_2.J call
                    // with two DialogCallback values runs instead of the renamer. Otherwise the
                    // renamer opens with a DownloadActionTask that wraps the controller.
                    f_2.J(activity, false, null, null, null, DialogCallback(28), null, null, DialogCallback(29), null, 121726)
                } else {
                    EditorHelper(activity, taskModel, DownloadActionTask(controller, 19))
                        .showFileRenamer(taskModel)
                }
                return Unit;
            }
            5 -> {
                // Lambda #5
                val iconView = firstArg as ImageView
                // showWithDefaults runs on both paths, so the view gets the same call whether the
                // URI loads or the default favicon is used.
                try {
                    MediaUiUtils.showWithDefaults(4, iconView, true)
                    iconView.setImageURI(secondArg as Uri)
                } catch (e: Exception) {
                    e.message
                    MediaUiUtils.showWithDefaults(4, iconView, true)
                    iconView.setImageResource(R.drawable.ic_image_default_favicon)
                }
                return Unit;
            }
            6 -> {
                // Lambda #6
                val coroutineScope = receiver as a0_2
                // Nothing is loaded when d0_2.x returns false for the receiver, or when the
                // holder's thumbnailImage is null. The drawable then serves as both the request
                // model and its placeholder.
                if (d0_2.x(coroutineScope)) {
                    val thumbnailView = firstArg as ThumbnailViewHolder
                    val view = thumbnailView.thumbnailImage
                    if (view != null) {
                        val iconPlaceholder = secondArg as Drawable
                        val mm = com.bumptech.glide.b_2.d(view).p(iconPlaceholder).k(iconPlaceholder) as com.bumptech.glide.l_2<*>
                        mm.B(view)
                    }
                }
                return Unit;
            }
            7 -> {
                // Lambda #7
                val pwaActions = receiver as ReleaseState
                // The progress view is hidden before the ActionDialog opens. The dialog's
                // WorkActionDispatcher is built from this same ReleaseState and the
                // VideoActionHandler in secondArg.
                pwaActions.progressView.hide()
                val context = ActionDialog(firstArg as BaseActivity, WorkActionDispatcher(pwaActions, secondArg as VideoActionHandler))
                context.show()
                return Unit;
            }
            8 -> {
                // Lambda #8
                val input = MultiInputStream(receiver as t_2, 5)
                val x = AppContextHolder.resolveType(firstArg as vf.a_2)
                val backup = secondArg as sk.d_2
                val k = la.a_2.G(backup.b, x) as nk.a_2<Any?>
                val target2 = c0_2(WebMessageListenerAdapter(input), CharArray(16384))
                // The value read by A() chooses the mode. A result of 8 calls j(8) and picks
                // ARRAY_WRAPPED, and any other result picks WHITESPACE_SEPARATED.
                val mode = when (target2.A().toInt()) {
                    8 -> {
                        target2.j(8.toByte())
                        sk.b_2.ARRAY_WRAPPED
                    }
                    else -> sk.b_2.WHITESPACE_SEPARATED
                }
                // Dispatches on the ordinal of the chosen mode. Ordinal 0 reads through tk.p_2,
                // ordinal 1 through o_2, and ordinal 2 throws IllegalStateException.
                val u: Any? = when (mode.ordinal) {
                    0 -> {
                        tk.p_2(backup, target2, k)
                    }
                    1 -> {
                        o_2(backup, target2, k)
                    }
                    2 -> {
                        throw IllegalStateException("AbstractJsonLexer.determineFormat must be called beforehand.")
                    }
                    else -> throw ag.c_2(7, 0.toByte())
                }
                // The value read above passes through tk.u_2 and uj.k_2.D, and that result is what
                // execute returns for this id.
                return uj.k_2.D(tk.u_2(u, 0))
            }
            9 -> {
                // Lambda #9
                val settingsActivity = firstArg as AdvBrowserSettingsActivity
                val activity = secondArg as AdvBrowserSettingsActivity
                val coroutineScope = receiver as a0_2
                try {
                    // Walks the cache directory bottom-up so files are deleted before their folders
                    val allCleared = tg.g_2(tg.i(settingsActivity.cacheDir, tg.j_2.BOTTOM_UP))
                    for (x in allCleared) {
                        // The boolean result is discarded. exists() is checked only when delete()
                        // fails, and a failed delete does not stop the loop.
                        x.delete() || !x.exists()
                    }
                    AppContextHolder.getHistoryManager().clearAllHistory()
                    // On success, CacheClearer runs through d0_2.z on the receiver with 0 as its
                    // last argument. Any exception from the walk or the history clear runs it with
                    // 1 instead.
                    d0_2.z(coroutineScope, gk.n_2.a, null, CacheClearer(settingsActivity, activity, null, 0), 2)
                } catch (e: Exception) {
                    d0_2.z(coroutineScope, gk.n_2.a, null, CacheClearer(settingsActivity, activity, null, 1), 2)
                }
                return Unit;
            }
            10 -> {
                // Lambda #10
                val downloadManager = receiver as DownloadManager
                val model = firstArg as DownloadDataModel
                try {
                    // The download is paused first, and then the model is flagged and unlinked
                    // from the pending list, active and queued tasks, the completed tracker and
                    // the file remover. Only after that is the ResumableNameTask posted.
                    DownloadManager.pauseDownload(downloadManager, model)
                    model.isRemoved = true
                    model.deleteModelFromDisk()
                    downloadManager.pendingDownloads.remove(model)
                    val task = downloadManager.findTaskByModel(model)
                    if (task != null) {
                        downloadManager.activeTasks.remove(task)
                        downloadManager.queuedTasks.remove(task)
                    }
                    downloadManager.completedTracker.untrack(model)
                    downloadManager.fileRemover.discard(model)
                    EventBus.post(ResumableNameTask(secondArg as () -> Unit, downloadManager, model, 1))
                } catch (e: Exception) {
                    model.fileName
                }
                return Unit;
            }
            11 -> {
                // Lambda #11
                val downloadManager = receiver as DownloadManager
                val model = firstArg as DownloadDataModel
                try {
                    // This branch neither pauses the download nor unlinks it from the manager's
                    // collections. It refreshes state, flags the model deleted, deletes the saved
                    // model and the destination file, then posts a MultiTask.
                    downloadManager.refreshTaskState(model, ServiceFactory(15))
                    model.isDeleted = true
                    model.deleteModelFromDisk()
                    model.getDestinationFile().delete()
                    val action = secondArg as MainActivityLazyAction
                    EventBus.post(MultiTask(action, downloadManager, model))
                } catch (e: Exception) {
                    model.fileName
                }
                return Unit;
            }
            12 -> {
                // Lambda #12
                val intentActivity = receiver as IntentInterceptActivity
                val url = firstArg as String
                val pwaActions = WorkActionDispatcher(intentActivity, 28)
                val videoUrlInterceptor = VideoUrlInterceptor(secondArg as IntentInterceptActivity, null, pwaActions, 2)
                videoUrlInterceptor.startInterception(url, true)
                return Unit;
            }
            13 -> {
                // Lambda #13
                (receiver as LoadingDialog).tryDismiss()
                (firstArg as UserAccountDetailsActivity).refreshAccountDetails()
                ToastUtils.showToast(secondArg as UserAccountDetailsActivity, R.string.title_profile_picture_updated)
                return Unit;
            }
            14 -> {
                // Lambda #14
                try {
                    val source = (receiver as UserAccountDetailsActivity).getContentResolver().openInputStream(firstArg as Uri)
                    // Null comes back when the stream cannot be opened, when decoding fails, or
                    // when any step throws.
                    if (source != null) {
                        val original = BitmapFactory.decodeStream(source)
                        source.close()
                        if (original != null) {
                            // Crops the picture to a centred square and scales it down to 100x100
                            val side = Math.min(original.width, original.height)
                            // For a 400x300 image, side is 300 and the crop starts at x 50, y 0,
                            // which keeps the middle 300x300 square.
                            val source2 = Bitmap.createBitmap(original, (original.width - side) / 2, (original.height - side) / 2, side, side)
                            // Android's createBitmap and createScaledBitmap can return their
                            // source unchanged, so a bitmap is recycled only when a new one
                            // replaced it.
                            if (source2 != original) {
                                original.recycle()
                            }

                            val bitmap = Bitmap.createScaledBitmap(source2, 100, 100, true)
                            if (bitmap != source2) {
                                source2.recycle()
                            }
                            return bitmap
                        }
                        return null
                    }
                    return null
                } catch (e: Exception) {
                    return null
                }
            }
            15 -> {
                // Lambda #15
                val emitter = receiver as de.c_2
                val sessionRefresher = firstArg as zd.s_2
                val sessionStore = secondArg as ee.l_2
                val level = he.a_2.DEBUG
                // A refresh happens only when sessionStore.i.a returns zero or less for the value
                // from wj.f_2.a.l(). In that case sessionRefresher.r receives a de.l_2 built from
                // the emitter, and the event below is emitted either way.
                if (sessionStore.i.a(wj.f_2.a.l()) <= 0) {
                    val logger = zd.c_2.e
                    // The minimum level falls back to yd.d_2.b when logger.b is null. A DEBUG
                    // message is logged only when DEBUG compares at or above that level.
                    val minLevel = logger.b as he.a_2? ?: yd.d_2.b
                    if (level.compareTo(minLevel) >= 0) {
                        logger.l(level, null, "Session expired while trying to refresh the session. Updating status...")
                    }
                    sessionRefresher.r(de.l_2(emitter))
                }
                val event = ae.a_2(emitter)
                val logger = zd.c_2.e
                val minLevel = logger.b as he.a_2? ?: yd.d_2.b
                if (level.compareTo(minLevel) >= 0) {
                    logger.l(level, null, "Emitting event $event")
                }
                // The event built from the emitter goes to sessionRefresher.h.a after any refresh
                // call above.
                sessionRefresher.h.a(event)
                return Unit;
            }
            0 -> {
                // Lambda #0
                val viewModel = receiver as ProfileUpdateHelper
                val resources = viewModel.resourceWrapper as ResourceWrapper
                val databaseKey = firstArg as String
                val databaseValue = secondArg as String
                // firstArg is the key and secondArg the value passed to putString2 on the helper's
                // resource wrapper.
                resources.putString2(databaseKey, databaseValue)
                return Unit;
            }
            else -> {
                // Lambda #16
                val sessionManager = receiver as p_2
                val session = firstArg as zd.d_2
                val sessionStore = secondArg as a0_2
                sessionManager.a(zd.j0_2(session, sessionStore))
                return Unit;
            }
        }
    }
}
