package c

import android.content.Intent
import app.core.AIOApp
import app.core.callbacks.DispatchingCallback as ActivityLambda
import com.aio.video_downloader.R
import helpers.AppContextHolder
import app.ui.click.BookmarkEditState as BookmarkEditDialog
import app.ui.click.BookmarkActionReceiver as BookmarkOptionsPopup
import toasts.ToastUtils
import kotlin.jvm.internal.FunctionReference
import utils.UrlUtils
import app.util2.ClipboardUtils
import app.util2.StringUtils as ResourceStrings

/**
 * Bound function reference shared by several browser, bookmark and user-agent actions;
 * [`$id`] selects which action runs on the bound receiver.
 */
class BrowserActionFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    @JvmField val `$id`: Int
) : FunctionReference(arity, receiver, owner, name, signature, flags), () -> Any? {

    /**
     * Every branch returns Unit. The receiver must have the type the id expects, or the cast
     * throws ClassCastException. This build holds the bookmark options (ids 3 to 8); any other id
     * does nothing.
     */
    override fun invoke(): Any? {
        when (`$id`) {
            3 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val activity = popup.activity
                // Most bookmark actions below do nothing at all, with no toast, when the popup has
                // no activity.
                if (activity != null) {
                    try {
                        // If building or showing the edit dialog throws, the user gets a vibration
                        // and a generic error toast instead of a crash.
                        BookmarkEditDialog(activity, ActivityLambda(14, activity, popup)).show(popup.bookmark)
                    } catch (e: Exception) {
                        activity.vibrate(50)
                        ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                    }
                }
                return Unit
            }

            4 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val activity = popup.activity
                if (activity != null) {
                    var bookmarkUrl = popup.bookmark.bookmarkUrl
                    // An invalid URL leaves the stored homepage unchanged. A valid one is
                    // normalized when possible, and the raw URL is kept if normalizeUrl returns
                    // null.
                    if (UrlUtils.isValidUrl(bookmarkUrl)) {
                        val normalizedUrl = UrlUtils.normalizeUrl(bookmarkUrl)
                        if (normalizedUrl != null) {
                            bookmarkUrl = normalizedUrl
                        }
                        val settings = AIOApp.aioSettings
                        settings.browserDefaultHomepage = bookmarkUrl
                        // The new homepage is persisted right away, before the success toast.
                        settings.updateInStorage()
                        ToastUtils.showToast(activity, R.string.title_updated_successfully)
                    } else {
                        activity.vibrate(50)
                        ToastUtils.showToast(activity, R.string.title_invalid_url)
                    }
                }
                return Unit
            }

            5 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val bookmark = popup.bookmark
                popup.activity?.openBookmark(bookmark)
                return Unit
            }

            6 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val activity = popup.activity
                if (activity != null) {
                    try {
                        val bookmarkUrl = popup.bookmark.bookmarkUrl
                        // This is a plain-text ACTION_SEND wrapped in a chooser, so the user picks
                        // the target app. Any failure to start it is logged and reported with a
                        // toast.
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(Intent.EXTRA_TEXT, bookmarkUrl)
                        intent.type = "text/plain"
                        activity.startActivity(
                            Intent.createChooser(intent, ResourceStrings.getAppString(R.string.title_share_with_others))
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        activity.vibrate(20)
                        ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                    }
                }
                return Unit
            }

            7 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val bookmark = popup.bookmark
                val activity = popup.activity
                if (activity != null) {
                    ClipboardUtils.copyToClipboard(activity, bookmark.bookmarkUrl)
                    ToastUtils.showToast(activity, R.string.title_copied_url_to_clipboard)
                }
                return Unit
            }

            8 -> {
                val popup = this.receiver as BookmarkOptionsPopup
                val bookmark = popup.bookmark
                val activity = popup.activity
                if (activity != null) {
                    try {
                        // The bookmark is removed, the change is persisted, and then the visible
                        // list is refreshed. If any step throws, the later steps are skipped and
                        // only the error toast shows.
                        AppContextHolder.getBookmarks().bookmarkLibrary.remove(bookmark)
                        AppContextHolder.getBookmarks().updateInStorage()
                        activity.updateBookmarkList()
                        ToastUtils.showToast(activity, R.string.title_successfully_deleted)
                    } catch (e: Exception) {
                        activity.vibrate(20)
                        ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                    }
                }
                return Unit
            }

            else -> {
                return Unit
            }
        }
    }
}
