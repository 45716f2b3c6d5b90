/*
 * Reacts to long clicks on several kinds of views, with mode choosing how the untyped target and
 * data are read. Modes 0 and 1 build an options object for a bookmark or history row and hand its
 * popup to dismissIfShowing. Mode 2 copies a given string, 3 copies a web view's URL, 4 marks a
 * finished download as opened and rebinds it, and any other value shows options for an active
 * download. Each branch casts target and data to what it expects, so a wrong pairing throws a
 * ClassCastException. Every branch returns true, so the long click is always consumed.
 */
package app.ui.click

import android.view.View
import android.webkit.WebView
import android.widget.BaseAdapter
import app.activity.callbacks.ActivityHook
import app.browser.AppConstants
import app.browser.PopupBuilder
import app.core.engines.browser.bookmarks.BookmarkModel
import app.core.engines.browser.history.HistoryModel
import app.core.engines.downloader.DownloadDataModel
import app.download.coroutines.ActiveDownloadsFragment
import toasts.ToastUtils
import app.ui.actions.UrlCopyHolder
import app.ui.adapters.BindHelper
import app.ui.adapters.FinishedDownloadsFragment
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.activities.BookmarksActivity
import app.ui.main.fragments.browser.activities.HistoryActivity
import app.util2.ClipboardUtils
import g6.ActivityHolder
import com.aio.video_downloader.R
import java.io.Serializable

class BrowserLongClickListener(
    val mode: Int,
    val target: Any?,
    val data: Any?
) : View.OnLongClickListener  {

    /**
     * Forwards the adapter as target and the serializable as data; position is not kept.
     */
    constructor(adapter: BaseAdapter?, serializable: Serializable?, position: Int, mode: Int) :
        this(mode, adapter, serializable)

    // mode selects which kind of row or view the long click belongs to
    override fun onLongClick(view: View): Boolean {
        when (mode) {
            0 -> {
                // These casts sit outside the try, so a mismatched target or data throws instead
                // of reaching the error toast.
                val holder = target as BookmarkItemHolder
                val item = data as BookmarkModel
                val logger = holder.logger
                item.bookmarkUrl
                logger.javaClass
                // A holder without a listener, or a null activityRef, ends the branch early but
                // still returns true.
                val listener = holder.listener ?: return true
                val adapter = listener as BookmarksActivity
                adapter.logger.javaClass
                val activity = adapter.activityRef ?: return true
                try {
                    // The vibration comes before the options object is built, so it is felt even
                    // when construction fails into the catch.
                    activity.vibrate(50)
                    val callback = BookmarkOptionsDialog(activity, item, view)
                    // A null popup skips the call; otherwise it goes to dismissIfShowing before
                    // the object is stored on the activity, whose field is overwritten on each
                    // long click.
                    callback.popup?.let { PopupBuilder.dismissIfShowing(it) }
                    item.bookmarkUrl
                    adapter.bookmarkOptionsDialog = callback
                } catch (e: Exception) {
                    e.message
                    e.printStackTrace()
                    AppConstants.state
                    ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                }
                return true
            }
            1 -> {
                val holder = target as HistoryItemHolder
                val item = data as HistoryModel
                val logger = holder.logger
                item.historyUrl
                logger.javaClass
                val listener = holder.listener ?: return true
                val adapter = listener as HistoryActivity
                val activityLogger = adapter.logger
                val activity = adapter.activityRef ?: return true
                try {
                    item.historyUrl
                    activityLogger.javaClass
                    // The options object is stored first and its popup is read back from the
                    // activity field, so a null field or null popup skips the dismissIfShowing
                    // call.
                    adapter.historyOptions = DownloadCallback(activity, item, view)
                    activity.vibrate(50)
                    adapter.historyOptions?.let { adapterCallback ->
                        (adapterCallback.popup as PopupBuilder?)?.let { PopupBuilder.dismissIfShowing(it) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.message
                    activityLogger.javaClass
                    AppConstants.state
                    ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                }
                return true
            }
            2 -> {
                val holder = target as UrlCopyHolder
                // The local data shadows the property with its String cast, so a non-String value
                // throws here.
                val data = data as String
                val activity = holder.motherActivity
                // This branch has no empty check, vibration or try, so an empty string is still
                // copied and any exception from the copy reaches the caller.
                ClipboardUtils.copyToClipboard(activity, data)
                AppConstants.state
                ToastUtils.showToast(activity, R.string.title_copied_url_to_clipboard)
                return true
            }
            3 -> {
                val webView = target as WebView
                val activity = (data as ActivityHolder).activity
                try {
                    // A null URL becomes empty, and an empty URL skips the copy, the vibration and
                    // the toast entirely.
                    val url = webView.url.orEmpty()
                    if (url.isNotEmpty()) {
                        ClipboardUtils.copyToClipboard(activity, url)
                        activity?.vibrate(50)
                        AppConstants.state
                        ToastUtils.showToast(activity, R.string.title_copied_url_to_clipboard)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Failure vibrates just as success does, then shows the error toast.
                    activity?.vibrate(50)
                    AppConstants.state
                    ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                }
                return true
            }
            4 -> {
                val fragment = target as FinishedDownloadsFragment
                val item = data as DownloadDataModel
                val activity = fragment.motherActivity
                val adapter = fragment.currentFragment
                // Both lookups must succeed, or nothing changes. The flag is set before
                // updateInStorage and bind, so the stored copy and the redrawn row both carry it.
                if (activity != null && adapter != null) {
                    item.hasUserOpenedTheFile = true
                    item.updateInStorage()
                    BindHelper(adapter).bind(item)
                    ActivityHook.resetToolbar(activity)
                }
                return true
            }
            else -> {
                // The nullable cast accepts a null target. The safe calls then skip both the
                // toolbar reset and the options, while data must still be a DownloadDataModel.
                val fragment = target as ActiveDownloadsFragment?
                val item = data as DownloadDataModel
                // If the base activity is not a MotherActivity, the toolbar reset is skipped but
                // the options are still shown.
                val activity = fragment?.getBaseActivity() as? MotherActivity
                if (activity != null) ActivityHook.resetToolbar(activity)
                fragment?.showDownloadOptions(item)
                return true
            }
        }
    }
}
