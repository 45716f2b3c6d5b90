/*
 * Turns a click into one of twenty-nine actions chosen by the integer kind given at construction:
 * kinds 0 to 27 each have a branch, and any other value opens the profile update dialog. Each
 * branch casts target and payload to the types it expects, so the creator must pair them with the
 * right kind, or onClick throws a ClassCastException. The branches close dialogs and popups, write
 * user choices into the settings or download models and save them, clear the bookmark or history
 * stores, and open download, conversion or language flows. Many branches close their dialog before
 * or after saving, then invoke a callback so the calling screen can refresh.
 */
package app.tasks2

import app.ui.account.ProfileCallback
import app.ui.account.ProfileUpdateHelper
import p6.ReleaseState
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.browser.bookmarks.BookmarkModel
import app.core.engines.browser.history.HistoryModel
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.settings.AIOSettings
import app.core.engines.video_parser.parsers.SupportedSites
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.activities.BookmarksActivity
import app.ui.main.fragments.browser.activities.HistoryActivity
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import app.ui.others.information.IntentInterceptActivity
import app.ui.others.information.UserFeedbackActivity
import app.ui.others.information.user_account.UserAccountDetailsActivity
import app.browser2.BrowserFragment
import browser.DownloadTask2
import clients.ClientSettings
import com.aio.video_downloader.R
import continuation.DbQueryBlock
import app.browser.BrowserItem
import dialogs.BrowserItemHolder
import dialogs.ButtonAction
import app.browser.PopupBuilder
import app.browser.DialogBuilder
import app.browser.LoadingDialog
import app.io.codec.LambdaDispatcher
import app.download.coroutines.ActiveDownloadsFragment
import downloads.DownloadSettingsCallback
import downloads.MediaType
import information.NavigateToMotherCallback
import app.ui.adapters.BindHelper
import app.ui.adapters.FinishedDownloadsFragment
import app.download.ui.ActivityJobRegistry
import helpers.IntentInterceptActivityHelper
import app.convert.MultiHolder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import dialogs.LanguageDialogHolder
import app.ui.click.BookmarkActionReceiver
import app.ui.click.BookmarkPresenter
import app.ui.click.HistoryPresenter
import loaders.ActivityHolderLoader
import localization.LocaleRegistry
import app.core.callbacks.MultiBlockCoroutine
import app.browser2.PredicateAdapter
import localization.AppLanguagePrefs
import regions.ContentRegions
import settingsui.SettingsCallback
import app.activity.callbacks.ActivityHook
import helpers.AppContextHolder
import app.jobs.ConversionControl
import toasts.ToastUtils
import app.download.ui.CoroutineRunner
import app.download.ui.EventBus
import app.download.ui.InfoTimerStarter
import actions.ActivityRef
import app.ui.actions.ConvertJob
import webengine.DeferredTask
import app.ui.actions.DownloadTask2 as DownloadPrompter
import webengine.VideoItemHolder
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Click listener shared by many screens; [kind] selects the action,
 * [target] and [payload] carry what that action works on.
 */
class ClickDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : View.OnClickListener {

    /**
     * Routes bookmark popup actions to kind 6, with the receiver as target and the action lambda
     * as payload; the Int argument is not used.
     */
    constructor(receiver: BookmarkActionReceiver, unused: Int, action: () -> Any?) : this(6, receiver, action)

    /**
     * Routes to kind 27, with the dialog view as target and the activity as payload, so the name
     * field in that view gets focus handling.
     */
    constructor(helper: ProfileUpdateHelper, view: View, activity: BaseActivity) : this(27, view, activity)

    /**
     * Every branch reads target and payload only through casts, so a wrong pairing fails at click
     * time, not when the listener is built.
     */
    override fun onClick(clickedView: View) {
        when (kind) {
            // TouchDispatcher kind 0 sets and clears a BooleanRef like this one during a press, so
            // the callback gets the view together with the pressed state at the moment of the
            // click.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as Function2<View, Boolean, Any?>
                val pressed = payload as Ref.BooleanRef
                callback.invoke(clickedView, pressed.element)
            }
            // Sets the shared cancel flag before closing the loading dialog, so the job sees the
            // cancellation even while the dialog is still being dismissed.
            1 -> {
                val task = target as ConversionControl
                val dialog = payload as LoadingDialog
                (task.cancelled as AtomicBoolean).set(true)
                dialog.close()
            }
            // Runs the button's action first and then dismisses the popup.
            2 -> {
                val buttonAction = target as ButtonAction
                val popup = payload as PopupBuilder
                (buttonAction.action as Function0<*>).invoke()
                popup.dismissPopup()
            }
            // Hands the clicked browser item to the holder's item-click lambda.
            3 -> {
                val holder = target as BrowserItemHolder
                val item = payload as BrowserItem
                holder.onItemClick.invoke(item)
            }
            // Loads the configured default homepage into the current page's web engine and then
            // refreshes the top bar.
            4 -> {
                // The target is the tab drawer (g6.ActivityHolder), so the page is loaded through
                // the activity's browser fragment; without one the click does nothing.
                val fragment: BrowserFragment = (payload as MotherActivity).browserHost ?: return
                val browserHost = (payload as MotherActivity).browserHost
                val page = browserHost?.getCurrentPage()
                val engine = page?.webEngine

                // A page with no web engine leaves the click with no effect.
                if (engine != null) {
                    fragment.loadUrl(AIOApp.aioSettings.browserDefaultHomepage, engine)
                    engine.owner.getBrowserTop().refreshTopBar()
                }
            }
            // A presenter with no listener makes this a no-op.
            5 -> {
                val presenter = target as BookmarkPresenter
                val bookmark = payload as BookmarkModel
                bookmark.bookmarkUrl
                presenter.listener?.onBookmarkClick(bookmark)
            }
            // Closes the receiver before running the action, then drops popupView so the closed
            // popup's view is not held.
            6 -> {
                val receiver = target as BookmarkActionReceiver
                val action = payload as () -> Any?
                val bookmark = receiver.bookmark
                bookmark.bookmarkUrl
                bookmark.bookmarkUrl
                receiver.close()
                (action as Function0<*>).invoke()
                receiver.popupView = null
                bookmark.bookmarkUrl
                bookmark.bookmarkUrl
            }
            // Clears the stored bookmark library and saves it before clearing the adapter, so both
            // the stored list and the shown list end up empty.
            7 -> {
                val activity = target as BookmarksActivity
                val popup = payload as DialogBuilder
                popup.close()
                AppContextHolder.getBookmarks().bookmarkLibrary.clear()
                AppContextHolder.getBookmarks().updateInStorage()
                activity.getBookmarkAdapter().clearAll()
            }
            // Empties the stored history and saves it, then resets the adapter's index to 0 and
            // clears its list; notifyDataSetChanged is needed because the list is changed
            // directly.
            8 -> {
                val activity = target as HistoryActivity
                val popup = payload as DialogBuilder
                popup.close()
                AppContextHolder.getHistory().historyLibrary.clear()
                AppContextHolder.getHistory().updateInStorage()
                val adapter = activity.getHistoryAdapter()
                adapter.currentIndex = 0
                adapter.historyList.clear()
                adapter.notifyDataSetChanged()
            }
            // A presenter with no listener makes this a no-op.
            9 -> {
                val presenter = target as HistoryPresenter
                val history = payload as HistoryModel
                history.historyUrl
                presenter.listener?.onHistoryClick(history)
            }
            // Picks the download flow for one detected video; empty cached info makes it vibrate
            // and show an unavailable toast instead.
            10 -> {
                val videoInfo = target as VideoUrlInfo
                val itemHolder = payload as VideoItemHolder
                val motherActivity = itemHolder.motherActivity
                if (videoInfo.infoCached.isEmpty()) {
                    motherActivity?.vibrate(50)
                    ToastUtils.showToast(motherActivity, R.string.title_video_info_unavailable)
                } else {
                    val engine = itemHolder.webEngine
                    val videoListPopup = itemHolder.videoListPopup
                    val title = engine.webView?.title
                    val pageUrl = engine.webView?.url
                    val cookieString = engine.getCookieString()
                    // For a supported site with more than one resolution, for example three, a
                    // DownloadTask2 event is posted to the EventBus; with one resolution the popup
                    // is dismissed and a ConvertJob dialog opens.
                    if (SupportedSites.isSupported(videoInfo.fileUrl)) {
                        videoInfo.fileUrl
                        // The resolution count is the only test between posting the event and
                        // opening the ConvertJob dialog.
                        if (videoInfo.totalResolutions > 1) {
                            EventBus.post(DownloadTask2(itemHolder, videoInfo, title, pageUrl, cookieString, 1))
                        } else if (motherActivity != null) {
                            videoListPopup.dismissPopup()
                            val resolution = videoInfo.fileResolution
                            val fileUrl = videoInfo.fileUrl
                            // An empty download folder is passed as null.
                            val customFolder = itemHolder.downloadFolder.ifEmpty { null }
                            val duration = videoInfo.fileDuration
                            ConvertJob(
                                motherActivity, resolution, fileUrl, pageUrl, cookieString, title, pageUrl,
                                false, customFolder, true, duration, 4610
                            ).show()
                        }
                    } else {
                        try {
                            videoInfo.fileUrl
                            if (motherActivity != null) {
                                videoListPopup.dismissPopup()
                                val resolution = videoInfo.fileResolution
                                val fileUrl = videoInfo.fileUrl
                                val customFolder = itemHolder.downloadFolder.ifEmpty { null }
                                val duration = videoInfo.fileDuration
                                val dialog = DownloadPrompter(
                                    motherActivity, resolution, fileUrl, pageUrl, cookieString, title, pageUrl,
                                    customFolder, duration
                                ).dialog
                                // The prompt dialog is shown only if it is not already visible, so
                                // repeated clicks do not show it twice.
                                if (!dialog.isShowing()) {
                                    dialog.show()
                                }
                            }
                        } catch (error: Exception) {
                            videoListPopup.dismissPopup()
                            ToastUtils.showToast(motherActivity, R.string.title_video_info_unavailable)
                        }
                    }
                }
            }
            // The !! makes a dialog view without the private-folder checkbox throw. The model is
            // refreshed before updateFolderViews, so the views are redrawn after the location
            // changes.
            11 -> {
                val prompter = target as DownloadPrompter
                val dialogView = payload as View
                val checkBox = dialogView.findViewById<CheckBox>(R.id.checkbox_download_at_private)!!
                val model = prompter.downloadModel
                // Location 1 when the private-folder box is checked, otherwise location 2
                model.globalSettings.defaultDownloadLocation = if (checkBox.isChecked) 1 else 2
                model.refreshUpdatedDownloadFolder()
                prompter.updateFolderViews(dialogView)
            }
            // Closes the prompter's own dialog only if it is showing, then always closes the
            // calling popup.
            12 -> {
                val prompter = target as DownloadPrompter
                val popup = payload as DialogBuilder
                val dialog = prompter.dialog
                if (dialog.isShowing()) dialog.close()
                popup.close()
            }
            // Works like kind 11 but on a ConvertJob's model and views.
            13 -> {
                val convertJob = target as ConvertJob
                val dialogView = payload as View
                val checkBox = dialogView.findViewById<CheckBox>(R.id.checkbox_download_at_private)!!
                val model = convertJob.downloadModel
                // Location 1 when the private-folder box is checked, otherwise location 2
                model.globalSettings.defaultDownloadLocation = if (checkBox.isChecked) 1 else 2
                model.refreshUpdatedDownloadFolder()
                convertJob.updateFolderViews(dialogView)
            }
            // Filters and sorts a copy of the video list, shows it in a popup, and then writes the
            // result back into the original list.
            14 -> {
                @Suppress("UNCHECKED_CAST")
                val videos = target as ArrayList<VideoUrlInfo>
                val engine = payload as ActivityRef
                val list = ArrayList(videos)
                // Sorting with DbQueryBlock(27) happens only when at least one URL is from a
                // supported site; otherwise the order stays as found.
                if (list.isNotEmpty() && list.any { SupportedSites.isSupported(it.fileUrl) }) {
                    list.sortWith(DbQueryBlock(27))
                }
                // Any video whose fileUrl is in the URL filter set is removed. For example, with
                // [a, b] and b filtered, the popup shows [a] and videos becomes [a].
                val excludedUrls = AIOApp.urlFilter.getUrls().toSet()
                val matcher = { info: Any? -> (info as VideoUrlInfo).fileUrl in excludedUrls }
                list.removeIf(PredicateAdapter(matcher, 2))
                (PopupBuilder(engine, list).secondary as DialogBuilder).show()
                videos.clear()
                videos.addAll(list)
            }
            // Saves the seek bar's value as the maximum network speed on the download model's
            // global settings, for example progress 512 becomes 512L, then closes the dialog and
            // runs the settings callback.
            15 -> {
                val speedDialog = target as MediaType
                val seekBar = payload as SeekBar
                val model = speedDialog.downloadModel as DownloadDataModel
                model.globalSettings.downloadMaxNetworkSpeed = seekBar.progress.toLong()
                model.updateInStorage()
                val dialog = speedDialog.dialog as DialogBuilder
                if (dialog.isShowing()) dialog.close()
                (speedDialog.callback as DownloadSettingsCallback).invoke()
            }
            // Does nothing unless both the MotherActivity and the current fragment are available.
            16 -> {
                val fragment = target as FinishedDownloadsFragment
                val model = payload as DownloadDataModel
                val activity = fragment.getMotherActivity()
                val safeFragment = fragment.getCurrentFragment()
                if (activity != null && safeFragment != null) {
                    // The file is marked as opened and saved before opening, so the flag is stored
                    // even if opening fails.
                    model.hasUserOpenedTheFile = true
                    model.updateInStorage()
                    val openOnSingleClick = AIOApp.aioSettings.openDownloadedFileOnSingleClick
                    val bindHelper = BindHelper(safeFragment)
                    // The single-click setting chooses between opening the file at once and
                    // showing the options list.
                    if (openOnSingleClick) {
                        bindHelper.downloadModel = model
                        bindHelper.openFile()
                    } else {
                        bindHelper.showOptions(model)
                    }
                }
            }
            // Releases first, then closes the popup.
            17 -> {
                val releaseState = target as ReleaseState
                val popup = payload as DialogBuilder
                releaseState.release()
                popup.close()
            }
            // Selects the field's whole text and then shows the keyboard for it.
            18 -> {
                val field = target as EditText
                val activity = payload as MotherActivity
                field.focusable
                field.selectAll()
                MediaUiUtils.showKeyboard(activity, field)
            }
            // A null fragment makes the click a no-op.
            19 -> {
                val fragment = target as ActiveDownloadsFragment?
                val model = payload as DownloadDataModel
                fragment?.onDownloadClick(model)
            }
            // Saves the seek bar's progress as the app-wide speed limit, persists it, closes the
            // dialog if it is open, then runs the callback so the settings screen can refresh.
            20 -> {
                val loader = target as ActivityHolderLoader
                val seekBar = payload as SeekBar
                val settings = loader.first as AIOSettings
                settings.downloadMaxNetworkSpeed = seekBar.progress.toLong()
                settings.updateInStorage()
                val dialog = loader.third as DialogBuilder
                if (dialog.isShowing()) dialog.close()
                (loader.second as SettingsCallback).invoke()
            }
            // The seek bar's progress, for example 5, becomes downloadAutoResumeMaxErrors, then it
            // is saved, the dialog closes and the callback runs.
            21 -> {
                val holder = target as MultiHolder
                val seekBar = payload as SeekBar
                val settings = holder.first as AIOSettings
                settings.downloadAutoResumeMaxErrors = seekBar.progress
                settings.updateInStorage()
                val dialog = holder.third as DialogBuilder
                if (dialog.isShowing()) dialog.close()
                (holder.second as SettingsCallback).invoke()
            }
            // The seek bar's progress, for example 3, becomes downloadDefaultParallelConnections,
            // then it is saved, the dialog closes and the callback runs.
            22 -> {
                val clientSettings = target as ClientSettings
                val seekBar = payload as SeekBar
                val settings = clientSettings.settings as AIOSettings
                settings.downloadDefaultParallelConnections = seekBar.progress
                settings.updateInStorage()
                val dialog = clientSettings.dialog as DialogBuilder
                if (dialog.isShowing()) dialog.close()
                (clientSettings.callback as SettingsCallback).invoke()
            }
            // The checked radio button's id is used as the key into ContentRegions.regions, and
            // the first value of that pair is the region code saved in settings.
            23 -> {
                val loader = target as ui.download.location.ActivityHolder
                val container = (payload as View).findViewById<View>(R.id.content_region_options_container)
                val checkedId = (container as RadioGroup).checkedRadioButtonId
                // RadioGroup reports -1 when nothing is checked; then nothing is saved and the
                // callback does not run.
                if (checkedId != -1) {
                    val region = ContentRegions.regions.get(checkedId) as Pair<*, *>
                    val regionCode = region.first as String
                    val settings = AIOApp.aioSettings
                    settings.userSelectedContentRegion = regionCode
                    settings.updateInStorage()
                    // The activity reference is cleared only when the dialog was still showing,
                    // but the callback runs either way.
                    if (loader.getDialog().isShowing()) {
                        loader.getDialog().close()
                        loader.activityRef?.clear()
                    }
                    (loader.callback as Function0<*>).invoke()
                }
            }
            // Looks up the language by the checked radio button's id, saves it, applies it through
            // AppLanguagePrefs and persists the settings, then closes the dialog if it is showing.
            24 -> {
                val holder = target as LanguageDialogHolder
                val container = (payload as View).findViewById<View>(R.id.language_options_container)
                val checkedId = (container as RadioGroup).checkedRadioButtonId
                // With no option checked (-1) the click does nothing.
                if (checkedId != -1) {
                    val option = AIOApp.languageOptions.languages.get(checkedId) as Pair<*, *>
                    val language = option.first as String
                    AIOApp.aioSettings.userSelectedUILanguage = language
                    AppLanguagePrefs.applyLanguage(language)
                    AIOApp.aioSettings.updateInStorage()
                    if (holder.getDialog().isShowing()) {
                        holder.getDialog().close()
                    }
                    // If the activity is gone, the language stays saved but no listener is told
                    // and onSelected never runs.
                    val activity = (holder.activityRef as WeakReference<*>).get() as BaseActivity?
                    if (activity?.getSafeActivity() != null) {
                        // The tag read back from AppLanguagePrefs is turned into a Locale, and its
                        // language code drives the rest of the change.
                        val languageTag = AppLanguagePrefs.getLanguageTag()
                        val locale = Locale.forLanguageTag(languageTag)
                        "Initiating language change to: ".plus(languageTag)
                        if (activity.getSafeActivity() != null) {
                            val safeActivity = activity.getSafeActivity()
                            if (safeActivity != null) {
                                // Schedules a DeferredTask for the new language after a delay of
                                // 100, then sets the language on LocaleRegistry and tells each
                                // registered listener about the new Locale.
                                CoroutineRunner.launchAfter(100L, DeferredTask(locale.language, null, 5))
                                LocaleRegistry.setLanguage(safeActivity, locale.language)
                                val iterator = LocaleRegistry.listeners.iterator()
                                while (iterator.hasNext()) {
                                    iterator.next().onLocaleChanged(locale)
                                }
                            }
                            Objects.toString(locale)
                            // onSelected gets the saved language string, not the Locale.
                            holder.onSelected?.invoke(language)
                        }
                    }
                }
            }
            // Closes the loading dialog, marks the cancellation as the user's, cancels the
            // activity's lifecycleScope so its running coroutines stop, and then closes the
            // activity.
            25 -> {
                val activity = target as IntentInterceptActivity
                val dialog = payload as LoadingDialog
                dialog.close()
                activity.isCancelledByUser = true
                activity.lifecycleScope.cancel("User cancelled parsing")
                activity.closeActivity(true)
            }
            // Closes the dialog, launches a coroutine in the activity's scope that takes the
            // feedback-sent message, and starts a timer of 200 that runs NavigateToMotherCallback
            // with the activity.
            26 -> {
                val activity = target as UserFeedbackActivity
                val dialog = payload as DialogBuilder
                dialog.close()
                activity.lifecycleScope.launch(
                    block = IntentInterceptActivityHelper(R.string.title_feedbacks_sent_successfully, activity, null, null)
                )
                InfoTimerStarter.startTimer(200, NavigateToMotherCallback(activity))
            }
            // findViewById may return null, so selectAll is skipped safely, and showKeyboard still
            // receives the possibly null field.
            27 -> {
                val dialogView = target as View
                val activity = payload as BaseActivity
                val field = dialogView.findViewById<EditText>(R.id.edit_field_name)
                field?.selectAll()
                MediaUiUtils.showKeyboard(activity, field)
            }
            else -> {
                val activity = target as UserAccountDetailsActivity
                val detailsActivity = payload as UserAccountDetailsActivity
                val helper = ProfileUpdateHelper(
                    activity,
                    ProfileCallback(detailsActivity, 0),
                    LambdaDispatcher(detailsActivity, 11)
                )
                // The dialog is shown and the timer of 500 started only if the helper's activity
                // reference still points to an activity.
                if ((helper.activityRef as WeakReference<*>).get() != null) {
                    (helper.dialog as DialogBuilder).show()
                    InfoTimerStarter.startTimer(500, ActivityJobRegistry(helper, 6))
                }
            }
        }
    }
}
