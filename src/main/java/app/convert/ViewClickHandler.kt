/*
 * Routes a click to one of several dialog and screen actions chosen by kind, with three untyped
 * slots cast differently in each branch. The two typed constructors fix kind 1 and kind 5 and put
 * the dialog in primary. The generic constructor accepts any kind, and every kind outside 0 to 8
 * falls to the username branch. Most branches close their dialog first and then open the browser,
 * start URL parsing, rename or restart a download, or check input and report errors with a
 * vibration and a toast. Work off the main thread goes through EventBus, CoroutineRunner or the
 * activity's lifecycle scope.
 */
package app.convert

import app.ui.account.ProfileUpdateHelper
import app.analytics.DownloadAnalytics
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.video_parser.parsers.SupportedSites
import app.ui.main.MotherActivity
import app.ui.others.media_player.MediaPlayerActivity
import shared.AppServices
import app.core.callbacks.AsyncTaskCoroutine
import app.core.callbacks.DispatchingCallback
import com.aio.video_downloader.R
import com.bumptech.glide.f_2
import app.download.coroutines.DownloadController
import app.browser.DialogBuilder
import app.browser.LoadingDialog
import app.ui.click.EditorHelper
import app.activity.callbacks.ActivityHook
import app.ui.dispatch.ActionHandler
import app.ui.home.DownloadItemViewHolder
import app.ui.home.HomeFragment
import app.tasks2.MediaUiUtils
import g6.ActivityHolder
import g6.BrowserOpenTask
import g6.ResolutionPickerTask
import p6.VideoUrlInterceptor
import permissions.Dispatcher
import app.dialog.DialogCallback
import app.dialog.LinkEditorDialog
import app.action.ActionRunner
import app.download.cache.DownloadItemBinder
import app.download.cache.DownloadManager
import tabs.IndexedCallback
import app.util2.StringUtils
import toasts.ToastUtils
import utils.UrlUtils
import app.download.ui.CoroutineRunner
import app.download.ui.EventBus
import app.download.ui.InfoTimerStarter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class ViewClickHandler : View.OnClickListener {

    val kind: Int
    val primary: Any?
    val secondary: Any?
    val tertiary: Any?

    constructor(primary: MotherActivity, dialog: DialogBuilder, holder: ActivityHolder) {
        // The activity parameter is stored in secondary and the dialog in primary, which is the
        // slot order branch 1 casts.
        kind = 1
        this.primary = dialog
        this.secondary = primary
        this.tertiary = holder
    }

    /**
     * The interceptor goes to secondary and the URL to tertiary, as branch 5 reads them, so the
     * parameter names do not match the slots.
     */
    constructor(primary: VideoUrlInterceptor, text: String, dialog: DialogBuilder) {
        kind = 5
        this.primary = dialog
        this.secondary = primary
        this.tertiary = text
    }

    /**
     * Callers must place arguments in the slots the chosen branch casts; for kind 0 that is
     * dialog, popup, then player activity.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?, tertiary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val dialog = primary as DialogBuilder
                val runnable = secondary as MediaFileOptionsPopup
                val activity = tertiary as MediaPlayerActivity
                dialog.close()
                runnable.hide()
                activity.closeActivity()
            }
            1 -> {
                val mother = secondary as MotherActivity
                val dialog = primary as DialogBuilder
                val holder = tertiary as ActivityHolder
                dialog.close()
                mother.openBrowserFragment()
                // BrowserOpenTask runs through InfoTimerStarter with a delay of 200, after the
                // switch to the browser fragment has been requested.
                InfoTimerStarter.startTimer(200, BrowserOpenTask(holder, 0))
            }
            2 -> {
                val dialog = primary as DialogBuilder
                val text = secondary as String
                val activity = tertiary as MotherActivity
                dialog.close()
                // Text that SupportedSites does not recognise is loaded as a page in the current
                // web view; recognised sites go to video parsing instead.
                if (!SupportedSites.isSupported(text)) {
                    val msg = "Opening browser fragment with URL: $text"
                    try {
                        val browser = activity.browserFragment
                        // If the browser fragment or its current web view is null, nothing opens
                        // and no error is shown.
                        if (browser != null) {
                            val ref = browser.getBrowserBody().currentWebView
                            if (ref != null) {
                                activity.getActivityHolder()?.openUrl(text, ref)
                                activity.openBrowserFragment()
                            }
                        }
                    } catch (e: Exception) {
                        e.message
                        e.printStackTrace()
                        activity.vibrate(50)
                        ToastUtils.showToast(activity.safeSelfReference, R.string.title_something_went_wrong)
                    }
                } else {
                    val msg = "Showing video resolution picker for URL: $text"
                    val safeActivity = activity.safeSelfReference
                    // A supported-site URL must still pass isValidUrl; otherwise the user gets a
                    // vibration and an invalid-URL toast.
                    if (UrlUtils.isValidUrl(text)) {
                        // Sites that need analysis show a LoadingDialog while ResolutionPickerTask
                        // runs in the background with a zero delay; the task receives the dialog
                        // along with the activity and the URL.
                        if (SupportedSites.needsAnalysis(text)) {
                            val msg = activity.getText(R.string.title_analyzing_url_please_wait).toString()
                            val dialog2 = LoadingDialog(safeActivity, msg, false, DialogCallback(activity, 1))
                            dialog2.show()
                            CoroutineRunner.runInBackground(0L, ResolutionPickerTask(activity, text, dialog2, safeActivity))
                        } else {
                            val msg = "Starting video URL parsing for: $text"
                            VideoUrlInterceptor(safeActivity).startInterception(text, true)
                        }
                    } else {
                        val msg = "Invalid URL found: $text"
                        safeActivity.vibrate(50)
                        ToastUtils.showToast(safeActivity, R.string.title_file_url_not_valid)
                    }
                }
            }
            3 -> {
                val dialog = primary as DialogBuilder
                val mother = secondary as MotherActivity
                val frag = tertiary as EditorHelper
                // The !! throws if the dialog view has no edit_field_file_name field.
                val name = (dialog.getView().findViewById<EditText>(R.id.edit_field_file_name))!!.text.toString()
                // Only a zero-length name is rejected here; a name made only of spaces passes this
                // check.
                if (name.length == 0) {
                    mother.vibrate(50)
                    ToastUtils.showToast(mother, R.string.title_file_name_must_not_be_empty)
                } else {
                    try {
                        // If the editor's model is not a DownloadDataModel, the cast throws and
                        // the catch shows the error asking for another file name.
                        val dm = frag.model as DownloadDataModel
                        val path = dm.fileDirectory
                        val handler = ActionHandler(frag, 21)
                        // ActionRunner kind 8 gets the new name, the file's directory and
                        // ActionHandler(frag, 21), and runs on a background thread through
                        // EventBus.
                        EventBus.executeInBackground(ActionRunner(8, name, path, handler))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mother.vibrate(50)
                        f_2.J(mother, false, null, StringUtils.getAppString(R.string.title_error_try_give_another_file_name), null, null, null, null, IndexedCallback(6), IndexedCallback(7), 106478)
                    }
                }
            }
            4 -> {
                val dialog = primary as DialogBuilder
                val controller = secondary as DownloadController
                val dm = tertiary as DownloadDataModel
                dialog.close()
                controller.close()
                // The dialog and the controller are both closed before the download model is
                // handed back to the download system.
                DownloadManager.processDownload(AppServices.getDownloadSystem(), dm)
            }
            5 -> {
                val editor = secondary as VideoUrlInterceptor
                val newUrl = tertiary as String
                val dialog = primary as DialogBuilder
                dialog.close()
                // Parsing restarts with the URL captured when this handler was built.
                editor.startInterception(newUrl, true)
            }
            6 -> {
                val mother = primary as MotherActivity
                val field = secondary as EditText
                val holder = tertiary as HomeFragment
                try {
                    MediaUiUtils.hideKeyboard(mother, field)
                    var query = field.text.toString()
                    // Valid URLs are logged as video links and opened in LinkEditorDialog;
                    // anything else is logged as a Google search and loaded in the browser.
                    if (UrlUtils.isValidUrl(query)) {
                        val bundle = Bundle()
                        bundle.putString("query", query)
                        bundle.putBoolean("is_video_link", true)
                        bundle.putString("search_engine", null as String?)
                        // A missing analytics instance or a failed logEvent never stops the
                        // search.
                        try {
                            val analytics = DownloadAnalytics.firebaseAnalytics
                            if (analytics != null) {
                                analytics.logEvent("video_search", bundle)
                            }
                        } catch (ignored: Exception) { }
                        val editor = LinkEditorDialog(mother, query)
                        editor.confirm()
                        // The search field is cleared only after a link has been handed off;
                        // search terms stay in the field.
                        field.setText(holder.getString(R.string.text_empty_string))
                    } else {
                        val bundle = Bundle()
                        bundle.putString("query", query)
                        bundle.putBoolean("is_video_link", false)
                        bundle.putString("search_engine", "google")
                        try {
                            val analytics = DownloadAnalytics.firebaseAnalytics
                            if (analytics != null) {
                                analytics.logEvent("video_search", bundle)
                            }
                        } catch (ignored: Exception) { }
                        mother.vibrate(50)
                        val mc = holder.motherActivity
                        if (mc != null) {
                            val browserRef = mc.browserFragment?.getBrowserBody()?.currentWebView
                            // If the mother activity, the browser fragment or its web view is
                            // missing, the search is dropped after the vibration.
                            if (browserRef != null) {
                                // Plain search terms are sent to a search engine
                                if (!Patterns.WEB_URL.matcher(query).matches()) {
                                    query = "https://www.google.com/search?q=" +
                                        URLEncoder.encode(query, StandardCharsets.UTF_8.toString())
                                }
                                mc.getActivityHolder()?.openUrl(query, browserRef)
                                mc.openBrowserFragment()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception in this branch ends in a vibration and a generic toast shown
                    // through holder.motherActivity.
                    e.printStackTrace()
                    (primary as MotherActivity).vibrate(50)
                    ToastUtils.showToast(holder.motherActivity, R.string.title_something_went_wrong)
                }
            }
            7 -> {
                val dm = primary as DownloadDataModel
                val mother = secondary as MotherActivity
                val holder = tertiary as DownloadItemViewHolder
                // When defaultDownloadLocation is 1, the file is opened only through
                // Dispatcher.runWithPermission with a DispatchingCallback; every other value opens
                // it directly.
                if (dm.globalSettings.defaultDownloadLocation == 1) {
                    Dispatcher.runWithPermission(mother, DispatchingCallback(holder, dm, mother))
                } else {
                    DownloadItemViewHolder.openDownloadedFile(dm, mother)
                }
            }
            8 -> {
                val dialog = primary as DialogBuilder
                val binder = secondary as DownloadItemBinder
                val dm = tertiary as DownloadDataModel
                dialog.close()
                // The shown flag is reset and the stored message emptied, then updateInStorage
                // saves the model so the cleared message is persisted.
                binder.isMessageShown = false
                dm.msgToShowUserViaDialog = ""
                dm.updateInStorage()
            }
            else -> {
                // Every kind not handled above is treated as the username-edit action, so its
                // slots must hold a ProfileUpdateHelper, the dialog view and a BaseActivity.
                val helper = primary as ProfileUpdateHelper
                val dialogView = secondary as View
                val activity = tertiary as BaseActivity
                val newUsername = (dialogView.findViewById<TextView>(R.id.edit_field_name))!!.text.toString()
                // Names that are empty, shorter than 3 or longer than 30 characters are rejected
                // with a toast after resetToolbar; for example, "ab" is too short and a
                // 31-character name is too long, while lengths 3 and 30 pass.
                if (newUsername.length == 0) {
                    ActivityHook.resetToolbar(activity)
                    ToastUtils.showToast(activity, R.string.title_username_cant_be_empty)
                } else if (newUsername.length < 3) {
                    ActivityHook.resetToolbar(activity)
                    ToastUtils.showToast(activity, R.string.title_username_too_short)
                } else if (newUsername.length > 30) {
                    ActivityHook.resetToolbar(activity)
                    ToastUtils.showToast(activity, R.string.title_username_too_long)
                } else {
                    val loadingDialog = LoadingDialog(activity, StringUtils.getAppString(R.string.title_updating_username_wait), true, null)
                    val scope = activity.lifecycleScope
                    // AsyncTaskCoroutine runs on Dispatchers.IO inside the activity's
                    // lifecycleScope, so it is cancelled when that lifecycle is destroyed.
                    scope.launch(Dispatchers.IO) { AsyncTaskCoroutine(helper, activity, newUsername, loadingDialog).invoke(this) }
                }
            }
        }
    }
}
