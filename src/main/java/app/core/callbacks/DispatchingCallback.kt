/*
 * Packs many unrelated one-argument callbacks into a single Function1 class. The constructor
 * stores an integer kind and two captured objects. When the callback runs, invoke casts receiver,
 * capture and its argument to the types that kind expects, then runs the matching branch. The
 * branches cover view updates, dialog dismissal, WorkManager table inserts and updates that
 * receive a database connection, download-folder settings, vault unlocking and chaining two
 * callbacks. A kind and its captured objects must match, or the casts throw ClassCastException at
 * call time. Most branches return Unit; branch 10 returns a row count and branch 27 always throws.
 */
package app.core.callbacks

import android.os.Bundle
import android.text.Spannable
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.sqlite.db.SupportSQLiteDatabase as SQLiteConnection
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.model.*
import app.action.ActionRunner
import app.activity.callbacks.ActivityHook
import app.analytics.DownloadAnalytics
import app.browser.DialogBuilder
import app.browser.LoadingDialog
import app.convert.ViewClickHandler
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import helpers.AppContextHolder
import shared.AppServices
import app.download.cache.DownloadItemBinder
import app.download.cache.DownloadManager
import app.download.ui.EventBus
import app.filters.DownloadFilter
import app.ui.actions.InfoDialog
import app.ui.actions.ConvertJob
import app.ui.actions2.SettingsUiHelper
import app.ui.adapters.DownloadListAdapter
import app.ui.adapters.ThumbnailViewHolder
import app.ui.click.BookmarkActionReceiver
import app.ui.click.HistoryActionArgs
import useragent.DownloadUserAgentReceiver
import app.ui.home.DownloadItemViewHolder
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.activities.BookmarksActivity
import app.ui.main.fragments.browser.activities.HistoryActivity
import app.ui.main.fragments.settings.activities.downloads.AdvDownloadSettingsActivity
import g6.ActivityHolder
import app.ui.privatefiles.PrivateFilesFragment
import toasts.ToastUtils
import com.aio.video_downloader.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

/**
 * Runs one of several callbacks, selected by [kind], on the captured [receiver] and [capture].
 */
class DispatchingCallback(
    val kind: Int,
    val receiver: Any?,
    val capture: Any?,
) : Function1<Any?, Any?> {

    /**
     * Shortcut for kind 22: the holder argument is not stored, the model becomes receiver and the
     * activity becomes capture, so invoking with true opens the downloaded file.
     */
    constructor(holder: DownloadItemViewHolder, model: DownloadDataModel, activity: MotherActivity) :
        this(22, model, activity)

    /**
     * Shortcut for kind 23 with the order swapped: the activity is stored as receiver and the
     * helper as capture, matching the casts in branch 23.
     */
    constructor(helper: SettingsUiHelper, activity: BaseActivity) :
        this(23, activity, helper)

    /**
     * Selects the branch by kind; p1 is the value the caller passes back, such as an error, a
     * flag, a view, a path list or a database connection, and any kind outside 0 to 27 falls to
     * the else branch.
     */
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> { val bannerHolder = receiver as BaseActivity; val task = capture as LoadingDialog; val err = p1 as Throwable
                // The dismissal is launched on the main dispatcher in the activity's lifecycle
                // scope, so it can run after this call returns and does not run if that scope is
                // already cancelled.
                bannerHolder.lifecycleScope.launch(Dispatchers.Main) {
                    task.dismiss()
                    // Clears the activity's extension after the dialog is dismissed; the Throwable
                    // itself is never inspected.
                    bannerHolder.extension = null
                }
                Unit }
            1 -> { val token = receiver as android.os.Handler; val toRun = capture as Runnable; val err = p1 as Throwable
                // Removes pending posts of this exact Runnable from the handler, so the scheduled
                // action does not fire after the failure.
                token.removeCallbacks(toRun)
                Unit }
            2 -> { val handle = receiver as Job; val whoOwnsThis = capture as SendChannel<ConstraintsState>; val tryAgain = p1 as ConstraintsState
                // Cancels the captured job first, then offers the new constraints state to the
                // producer; trySend does not suspend and its result is not checked, so a closed or
                // full channel simply drops the value.
                handle.cancel(null)
                (whoOwnsThis as ProducerScope<ConstraintsState>).trySend(tryAgain)
                Unit }
            3 -> { val list = receiver as ActivityHolder; val bold = capture as MotherActivity; val prompt = p1 as TextView
                // Formats the warning with the current open tab count as text, for example 12 open
                // tabs are passed as the string 12.
                prompt.text = bold.getString(R.string.text_many_tabs_open_consider_warning, list.openTabs.size.toString())
                Unit }
            4 -> { val bannerTextString = receiver as String; val ctx = capture as MotherActivity; val textView = p1 as TextView
                textView.text = bannerTextString
                // The color comes from the activity captured in this branch, and the text is
                // limited to two lines.
                textView.setTextColor(ctx.getColor(R.color.color_secondary))
                textView.maxLines = 2
                Unit }
            // Branches 5 to 9, 12 and 13 share one shape: the DAO in receiver inserts the entity
            // in capture, and the connection argument is cast but unused, so null is accepted.
            5 -> { val d = receiver as DependencyDao; val x = capture as Dependency; val a2 = p1 as SQLiteConnection?
                d.insertDependency(x)
                Unit }
            6 -> { val d = receiver as PreferenceDao; val x = capture as Preference; val a2 = p1 as SQLiteConnection?
                d.insertPreference(x)
                Unit }
            7 -> { val d = receiver as SystemIdInfoDao; val x = capture as SystemIdInfo; val a2 = p1 as SQLiteConnection?
                d.insertSystemIdInfo(x)
                Unit }
            8 -> { val d = receiver as WorkNameDao; val x = capture as WorkName; val a2 = p1 as SQLiteConnection?
                d.insert(x)
                Unit }
            9 -> { val d = receiver as WorkProgressDao; val x = capture as WorkProgress; val a2 = p1 as SQLiteConnection?
                d.insert(x)
                Unit }
            10 -> { val state = receiver as WorkInfo.State; val uuid = capture as String; val db = p1 as SQLiteConnection
                // Updates one work row's state directly through the passed connection; the state
                // enum is turned into its stored integer by WorkTypeConverters.
                val prepared = db.compileStatement("UPDATE workspec SET state=? WHERE id=?")
                // The statement is closed in finally even if binding or executing throws; this
                // branch returns the number of rows changed, 0 when no row has that id.
                try { prepared.bindLong(1, WorkTypeConverters.stateToInt(state).toLong()); prepared.bindString(2, uuid); prepared.executeUpdateDelete() } finally { prepared.close() } }
            11 -> { val state = receiver as Data; val uuid = capture as String; val db = p1 as SQLiteConnection
                val prepared = db.compileStatement("UPDATE workspec SET output=? WHERE id=?")
                // Same pattern as branch 10, but stores the output Data serialized to bytes and
                // then returns Unit.
                try { prepared.bindBlob(1, Data.toByteArrayInternalV1(state)); prepared.bindString(2, uuid); prepared.executeUpdateDelete() } finally { prepared.close() }
                Unit }
            12 -> { val d = receiver as WorkSpecDao; val x = capture as WorkSpec; val a2 = p1 as SQLiteConnection?
                d.insertWorkSpec(x)
                Unit }
            13 -> { val d = receiver as WorkTagDao; val x = capture as WorkTag; val a2 = p1 as SQLiteConnection?
                d.insert(x)
                Unit }
            // Branches 14 and 15 react to a boolean outcome: true refreshes the activity and shows
            // a success toast, false calls vibrate with 50 and shows an error toast.
            14 -> { val bmActivity = receiver as BookmarksActivity; val args = capture as BookmarkActionReceiver; val confirmed = p1 as Boolean
                if (confirmed) {
                    bmActivity.onActionSucceeded()
                    ToastUtils.showToast(args.activity, R.string.title_updated_successfully)
                    args.bookmarkModel.getBookmarkUrl()
                } else {
                    bmActivity.vibrate(50)
                    ToastUtils.showToast(args.activity, R.string.title_something_went_wrong)
                    args.bookmarkModel.getBookmarkUrl()
                }
                Unit }
            15 -> { val hist = receiver as HistoryActivity; val data = capture as HistoryActionArgs; val confirmed = p1 as Boolean
                if (confirmed) {
                    hist.onActionSucceeded()
                    ToastUtils.showToast(hist, R.string.title_updated_successfully)
                } else {
                    hist.vibrate(50)
                    // On failure the history branch shows the message id carried in its args
                    // rather than a fixed string.
                    ToastUtils.showToast(hist, data.errorMessageId)
                }
                Unit }
            16 -> { val tv = receiver as TextView; val ctx = capture as InfoDialog; val url = p1 as String?
                if (url != null && url.isNotEmpty()) EventBus.post(ActionRunner(6, tv, url, ctx))
                Unit }
            17 -> { val tv = receiver as TextView; val job = capture as ConvertJob; val url = p1 as String?
                if (url != null && url.isNotEmpty()) EventBus.post(ActionRunner(7, tv, url, job))
                Unit }
            18 -> { val ra = receiver as DownloadListAdapter; val fragment = capture as PrivateFilesFragment; val vaultOk = p1 as Boolean
                if (vaultOk) {
                    // The finished-download list is copied while holding its own lock, so the
                    // filtering runs on a snapshot. Sites that need authentication are then
                    // deduplicated and joined, for example a, b, a gives a,b.
                    val sites = AppServices.getDownloadSystem().finishedDownloads.let { synchronized(it) { it.toList() } }.asSequence()
                        .filter { it.requiresAuthentication }
                        .map { it.downloadSite }
                        .distinct()
                        .joinToString(",")
                    // A blank result, meaning no such sites, is logged with a null site value.
                    val siteParam = if (sites.isBlank()) null else sites
                    val bundle = Bundle()
                    bundle.putString("site", siteParam)
                    // Analytics failures must not block opening the vault.
                    try {
                        val analytics: FirebaseAnalytics? = DownloadAnalytics.firebaseAnalytics
                        analytics?.logEvent("vault_opened", bundle)
                    } catch (e: Exception) {
                    }
                    // After logging, the adapter switches to filter 3, and the fragment is marked
                    // unlocked before its toggle is redrawn; a false result leaves the adapter and
                    // fragment unchanged.
                    ra.setFilter(DownloadFilter(3))
                    fragment.privateUnlocked = true
                    fragment.updatePrivateToggle()
                }
                Unit }
            19 -> { val tv = receiver as BaseActivity; val d = p1 as TextView
                // Reads the green color through the activity's resources with no theme.
                d.setTextColor(tv.resources.getColor(R.color.color_green, null))
                Unit }
            20 -> { val act = receiver as MotherActivity; val args = capture as DownloadUserAgentReceiver; val d = p1 as DownloadDataModel
                // Saves the model first, then confirms with a toast and closes the dialog held by
                // the captured receiver.
                d.updateInStorage()
                ToastUtils.showToast(act, R.string.title_setting_applied)
                args.getDialogBuilder().close()
                Unit }
            21 -> { val thumbHolder = receiver as ThumbnailViewHolder; val thumbKey = capture as String; val spanned = p1 as Spannable
                // Caches the built spannable under the thumbnail key, so later binds can reuse it.
                thumbHolder.spannableCache.put(thumbKey, spanned)
                Unit }
            22 -> { val data = receiver as DownloadDataModel; val ctx = capture as MotherActivity; val done = p1 as Boolean
                // Opens the file only when the callback reports true; false does nothing.
                if (done) DownloadItemViewHolder.openDownloadedFile(data, ctx)
                Unit }
            23 -> { val helper = capture as SettingsUiHelper; val act = receiver as BaseActivity; val err = p1 as Throwable
                // Gives short failure feedback by calling vibrate with 20 and showing a generic
                // error toast.
                helper.logger; err.message; act.vibrate(20); ToastUtils.showToast(act, R.string.title_something_went_wrong)
                Unit }
            24 -> { val helper = receiver as SettingsUiHelper; val act = capture as MotherActivity; val path = p1 as List<String>
                // Branches 24 and 25 read only the first picked path, so an empty list throws
                // IndexOutOfBoundsException. An empty first path resets the directory to the
                // default and requests storage access again.
                if (path[0].isEmpty()) {
                    AIOApp.settings.userSelectedDownloadDir = AppContextHolder.getDefaultDownloadDir()
                    // On both paths the setting is saved and the picking flag is cleared before
                    // the toast is shown.
                    AIOApp.settings.updateInStorage(); helper.isPickingFolder = false; ActivityHook.requestStorageAccess(act); ToastUtils.showToast(act, R.string.title_something_went_wrong)
                } else {
                    AIOApp.settings.userSelectedDownloadDir = path[0]
                    AIOApp.settings.updateInStorage(); helper.isPickingFolder = false; ToastUtils.showToast(act, R.string.title_setting_applied)
                }
                Unit }
            // Receiver and capture have the same activity type: the flag is cleared on receiver,
            // while the access request and toasts go through capture.
            25 -> { val act = receiver as AdvDownloadSettingsActivity; val args = capture as AdvDownloadSettingsActivity; val path = p1 as List<String>
                if (path[0].isEmpty()) {
                    AIOApp.settings.userSelectedDownloadDir = AppContextHolder.getDefaultDownloadDir()
                    AIOApp.settings.updateInStorage(); act.optionFlag = false; ActivityHook.requestStorageAccess(args); ToastUtils.showToast(args, R.string.title_something_went_wrong)
                } else {
                    AIOApp.settings.userSelectedDownloadDir = path[0]
                    AIOApp.settings.updateInStorage(); act.optionFlag = false; ToastUtils.showToast(args, R.string.title_setting_applied)
                }
                Unit }
            26 -> { val first = receiver as Function1<Any?, Any?>?; val second = capture as Function1<Any?, Any?>
                // Calls the optional first callback, then the second, both with the same argument;
                // an exception from the first one skips the second.
                first?.invoke(p1); second.invoke(p1); Unit }
            27 -> { val mgrState = receiver as DownloadManager; val callback = capture as Function1<Any?, Any?>; val err = p1 as Throwable
                // Marks the manager as no longer initializing and reports false to the callback
                // before throwing, so listeners learn of the failure even though this call ends
                // with an exception.
                mgrState.isInitializing = false; callback.invoke(false)
                throw IllegalStateException("Error found in parsing download model from disk.") }
            else -> { val s2 = receiver as DownloadItemBinder; val item = capture as DownloadDataModel; val dlg = p1 as DialogBuilder
                // The message-shown flag is set before the positive button is wired.
                s2.isMessageShown = true; dlg.setOnClickForPositiveButton(ViewClickHandler(8, dlg, s2, item))
                Unit }
        }
}
