/*
 * Runs one of several unrelated UI, storage or network jobs, picked by an integer type code, as a
 * suspend lambda that callers hand to a coroutine runner. Each branch casts target to the type its
 * code expects, so the caller must pair each constant with a matching object or the cast throws
 * ClassCastException. Most branches fire and forget and the lambda returns Unit. The file-hash
 * branch instead returns the file's SHA-256 hex string. The type codes are plain Int constants,
 * not an enum.
 */
package app.ui.actions

import app.core.AIOApp
import app.core.callbacks.MultiBlockCoroutine
import app.core.engines.browser.bookmarks.AIOBookmarks
import app.core.engines.browser.history.AIOHistory
import app.core.engines.video_parser.parsers.SupportedSites
import app.core.metadata.NetworkRequest2
import app.download.ui.EventBus
import app.core.bases.BaseActivity
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import app.download.ui.CoroutineRunner
import kotlinx.coroutines.coroutineScope
import app.bookmarks.BookmarkStorage
import com.aio.video_downloader.R
import p6.ReleaseState
import app.ui.home.DownloadItemViewHolder
import files.sha256Hex
import app.storage.writeTo
import app.history.HistoryStorage
import localization.AppLanguagePrefs
import app.webmessage.WebMessageListenerAdapter
import localization.LocaleRegistry
import streams.UrlResolver
import toasts.ToastUtils
import app.tasks2.MediaUiUtils
import java.io.File

// Target type constants for UiTaskCoroutine.
internal const val TARGET_MAIN_ACTIVITY = 0
/**
 * Unlike TARGET_MAIN_ACTIVITY, these codes are private to this file.
 */
private const val TARGET_DOWNLOAD_TASK_2 = 1
private const val TARGET_VIDEO_URL_INFO = 2
private const val TARGET_DISPATCHER_PROVIDER = 3
private const val TARGET_FILE = 4
private const val TARGET_STRING = 5
private const val TARGET_RELEASE_STATE = 6
private const val TARGET_DOWNLOAD_ITEM_VIEW_HOLDER = 7
private const val TARGET_AIO_BOOKMARKS = 8
private const val TARGET_AIO_HISTORY = 9
/**
 * No when branch names this code; requests of type 10 reach the else branch, as does any unknown
 * code such as 42.
 */
private const val TARGET_NETWORK_REQUEST_2 = 10

internal class UiTaskCoroutine(
    private val target: Any?,
    private val type: Int,
) : suspend () -> Any? {

    /** Runs the task selected by [type] against [target]. */
    override suspend fun invoke(): Any? {
        when (type) {
            TARGET_MAIN_ACTIVITY -> {
                // A download prompt's activity, or the format dialog's (which the link-sharing screen shows too).
                val activity = target as BaseActivity
                activity.vibrate(50)
                ToastUtils.showToast(activity, R.string.title_failed_to_add_download_task)
            }
            TARGET_DOWNLOAD_TASK_2 -> {
                // target is DownloadTask2
                val task = target as DownloadTask2
                // The activity may be null; the safe call then skips the vibration, but the toast
                // call still runs.
                val act = task.activity
                act?.vibrate(50)
                ToastUtils.showToast(act, R.string.title_something_went_wrong)
            }
            TARGET_VIDEO_URL_INFO -> {
                val videoUrlInfo = target as VideoUrlInfo
                // Supported sites go through the video parser with a listener wrapping the info.
                // Other URLs are converted to a stream file, and a download event is posted only
                // if that conversion succeeds.
                if (SupportedSites.isSupported(videoUrlInfo.fileUrl)) {
                    HistoryItemHolder().parseVideo(
                        url = videoUrlInfo.fileUrl,
                        listener = WebMessageListenerAdapter(videoUrlInfo)
                    )
                } else {
                    val convertedStreamFile = UrlResolver.convertStreamFile(videoUrlInfo.fileUrl)
                    // A null conversion ends the branch silently, with no event and no user
                    // feedback.
                    if (convertedStreamFile != null) {
                        val videoInfo = UrlResolver.extractVideoInfo(videoUrlInfo.fileUrl)
                        EventBus.post(
                            event = StreamDownloadTask(
                                info = videoUrlInfo,
                                streamFile = convertedStreamFile,
                                videoInfo = videoInfo
                            )
                        )
                    }
                }
            }
            TARGET_DISPATCHER_PROVIDER -> {
                val providerAdapter = (target as DispatcherProvider).adapter
                // The safe activity is looked up twice, once for the vibration and once for the
                // toast; a missing adapter or context makes both lookups null.
                providerAdapter?.context?.getSafeActivity()?.vibrate(50)
                ToastUtils.showToast(providerAdapter?.context?.getSafeActivity(),
                    R.string.title_failed_to_add_download_task)
            }
            TARGET_FILE -> {
                // target is File
                val file = target as File
                // This is the only branch whose result is not Unit.
                return file.sha256Hex()
            }
            TARGET_STRING -> {
                // target is String (localeCode)
                val localeCode = target as String
                // The locale is applied before settings are prepared, so it takes effect even if
                // the settings step below throws.
                AppLanguagePrefs.applyLocale(localeCode)
                try {
                    AIOApp.prepareSettings()
                    // If reading the stored language throws, or it is empty, nothing is saved.
                    // Only an existing non-empty choice is overwritten with the new code.
                    if (runCatching { AIOApp.settings.userSelectedUILanguage.isNotEmpty() }.getOrDefault(false)) {
                        AIOApp.settings.userSelectedUILanguage = localeCode
                        AIOApp.settings.updateInStorage()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            TARGET_RELEASE_STATE -> {
                // target is ReleaseState
                val view = (target as ReleaseState).videoTitleView
                MediaUiUtils.startPulseAnimation(view)
            }
            TARGET_DOWNLOAD_ITEM_VIEW_HOLDER -> {
                // target is DownloadItemViewHolder
                val holder = target as DownloadItemViewHolder
                // Both views get the same call with the same arguments.
                MediaUiUtils.showWithDefaults(4, holder.playIndicatorView, false)
                MediaUiUtils.showWithDefaults(4, holder.durationContainer, false)
            }
            TARGET_AIO_BOOKMARKS -> {
                val bookmarks = target as AIOBookmarks
                try {
                    // Saves the bookmarks three ways in order: binary file, JSON file, then
                    // BookmarkStorage. They share one try, so a failure skips every later save and
                    // is swallowed.
                    bookmarks.saveToBinary("aio_bookmarks.dat")
                    val fileName = "aio_bookmarks.json"
                    val convertClassToJSON = bookmarks.convertClassToJSON()
                    writeTo(fileName, convertClassToJSON)
                    BookmarkStorage.saveBookmarks(bookmarks = bookmarks.getBookmarkLibrary())
                } catch (e2: Exception) {
                    // storage update failures are ignored
                }
            }
            TARGET_AIO_HISTORY -> {
                val history = target as AIOHistory
                try {
                    // Saves history the same way as the bookmarks branch: binary file, JSON file,
                    // then HistoryStorage. One failure skips the later saves.
                    history.saveToBinary("browsing_history.dat")
                    val fileName3 = "browsing_history.json"
                    val convertClassToJSON3 = history.convertClassToJSON()
                    writeTo(fileName3, convertClassToJSON3)
                    HistoryStorage.saveHistory(historyModels = history.getHistoryLibrary())
                } catch (e3: Exception) {
                    // storage update failures are ignored
                }
            }
            else -> {
                // target is NetworkRequest2
                val networkRequest = target as NetworkRequest2
                CoroutineRunner.execute {
                    // coroutineScope does not finish until every child MultiBlockCoroutine
                    // launches on it has finished, so that work stays inside the block given to
                    // execute.
                    coroutineScope { MultiBlockCoroutine(networkRequest, 22).invoke(this) }
                }
            }
        }
        return Unit
    }
}
