/*
 * Routes clicks from several dialogs through one listener, where an integer mode picks the branch
 * and four untyped slots (input, context, dialog, owner) are cast to different types in each
 * branch. Modes 0 and 1 check a name and a URL from two EditText fields. They then write both into
 * a bookmark or history entry, persist the store, dismiss the dialog and pass true to a stored
 * callback. Mode 2 sends a URL either to a ConvertJob or to a VideoUrlInterceptor, and modes 5 and
 * 6 save a normalized default homepage. Callers must supply objects that match the chosen mode,
 * because a mismatch throws ClassCastException at the first cast.
 */
package app.ui.click

import android.view.View
import android.widget.EditText
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.settings.AIOSettings
import app.core.engines.video_parser.parsers.SupportedSites
import app.core.engines.video_parser.parsers.VideoInfo
import app.core.engines.browser.bookmarks.BookmarkModel
import app.core.engines.browser.history.HistoryModel
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.activities.BookmarksActivity
import app.ui.main.fragments.browser.activities.HistoryActivity
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity
import helpers.AppContextHolder
import com.aio.video_downloader.R
import app.browser.DialogBuilder
import app.ui.actions2.SettingsUiHelper
import app.browser2.BrowserFragment
import p6.VideoUrlInterceptor
import app.util2.StringUtils.getAppString
import actions.ActivityRef
import app.ui.actions.ConvertJob
import toasts.ToastUtils
import urls.isValid
import urls.normalizeURL

/**
 * Mode comes first in the private constructor, and both public constructors reorder their
 * arguments into it, so an argument's position in a call does not tell which property it fills.
 */
class ActionClickListener private constructor(
    val mode: Int,
    val input: Any?,
    val context: Any?,
    val dialog: Any?,
    val owner: Any?
) : View.OnClickListener {

    /**
     * Only modes 0, 1, 2, 5 and 6 have branches; any other value, such as 3 or 4, reaches the
     * empty else, and the click does nothing.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Mode 0 expects a BookmarkEditState as owner, the name field as input and the URL
                // field as context.
                val result = owner as BookmarkEditState
                val nameView = input as EditText
                val urlView = context as EditText
                val dialog = dialog as DialogBuilder
                // The activity may be null, so every vibrate call is made through a safe call.
                val activity = result.activity as BookmarksActivity?
                val name = nameView.text.toString()

                // The name is checked before the URL is read, so an empty name returns at once and
                // the URL field is not looked at.
                if (name.isEmpty()) {
                    activity?.vibrate(50)
                    ToastUtils.show(
                        activity,
                        R.string.title_bookmark_name_can_not_be_empty
                    )
                    return
                }

                val url = urlView.text.toString()

                // Empty is tested before isValid, so a blank URL gets the "can not be empty"
                // message rather than "not valid"; in both failure cases the dialog stays open.
                if (url.isEmpty()) {
                    activity?.vibrate(50)
                    ToastUtils.show(
                        activity,
                        R.string.title_bookmark_url_can_not_be_empty
                    )
                } else if (url.isValid().not()) {
                    "Validation failed: invalid bookmark URL = $url"
                    activity?.vibrate(50)
                    ToastUtils.show(
                        activity,
                        R.string.title_bookmark_url_not_valid
                    )
                } else {
                    (result.bookmark as BookmarkModel?)?.setBookmarkName(name)
                    (result.bookmark as BookmarkModel?)?.setBookmarkUrl(url)
                    // Storage is written only after both setters have changed the in-memory model.
                    AppContextHolder.getBookmarks().updateInStorage()
                    // The dialog is dismissed before the callback runs, so the caller reacts with
                    // the dialog already closed.
                    dialog.dismiss()
                    (result.onResult as (Boolean) -> Unit).invoke(true)
                }
            }
            // Mode 1 mirrors mode 0 for history. The EditorHelper history constructor put the
            // HistoryActivity in host and the Boolean callback in model, and showHistoryEditor put
            // the edited HistoryModel in target.
            1 -> {
                val helper = owner as EditorHelper
                val nameField = input as EditText
                val urlField = context as EditText
                val dialog = dialog as DialogBuilder
                val activity = helper.host as HistoryActivity?
                val name = nameField.text.toString()

                if (name.isEmpty()) {
                    activity?.vibrate(50)
                    ToastUtils.show(
                        activity,
                        R.string.title_bookmark_name_can_not_be_empty
                    )
                    return
                }

                val url = urlField.text.toString()

                if (url.isEmpty()) {
                    activity?.vibrate(50)
                    ToastUtils.show(
                        activity,
                        R.string.title_bookmark_url_can_not_be_empty
                    )
                } else if (url.isValid().not()) {
                    "Validation failed: invalid history URL = $url"
                    activity?.vibrate(50)
                    ToastUtils.show(
                        activity,
                        R.string.title_bookmark_url_not_valid
                    )
                } else {
                    // If target is null, both setters are skipped, but storage is still updated
                    // and the callback still gets true.
                    helper.target.let {
                        val model = it as HistoryModel?
                        model?.setHistoryTitle(name)
                        model?.setHistoryUrl(url)
                    }

                    AppContextHolder.getHistory().updateInStorage()
                    dialog.dismiss()

                    (helper.model as (Boolean) -> Unit).invoke(true)
                }
            }
            // Mode 2 takes the URL from owner, the BrowserFragment from input, the ActivityRef
            // from context and an optional title string from dialog.
            2 -> {
                val url = owner as String
                val fragment = input as BrowserFragment
                val activityRef = context as ActivityRef
                val title = dialog as String?
                if (SupportedSites.isSupported(url)) {
                    // For supported sites the URL is passed as videoUrl, as its hash and as
                    // website, and the finished file is opened; the return skips the interceptor
                    // path.
                    ConvertJob(
                        activity = fragment.getSafeMotherActivity(),
                        formatId = getAppString(R.string.title_high_quality),
                        videoUrl = url,
                        videoUrlHash = url,
                        videoPageUrl = activityRef.url(),
                        videoTitle = activityRef.webView?.title,
                        website = url,
                        openFileOnFinished = true
                    ).start()
                    return
                } else {
                    val webView = activityRef.webView
                    // The WebView page title is used only for direct links; every other URL gets a
                    // null title.
                    val title2 = if (SupportedSites.isDirect(url) && webView != null) {
                        webView.title
                    } else {
                        null
                    }
                    // An empty string becomes null, so "" and null both reach VideoInfo as null;
                    // this value fills the thumbnail URL field.
                    val title3 = title?.ifEmpty { null }

                    // This activity comes from activityRef.fragment, not from the BrowserFragment
                    // held in input.
                    VideoUrlInterceptor(
                        activity = activityRef.fragment.getSafeMotherActivity(),
                        videoInfo = VideoInfo(
                            videoTitle = title2,
                            videoThumbnailUrl = title3,
                            videoUrl = url,
                            videoPageUrl = activityRef.url()
                        )
                    ).startInterception(url, false)
                }
            }
            // Mode 5 needs a MotherActivity in context for the vibration and the toasts.
            5 -> {
                val urlInput = input as EditText
                val selfHolder = owner as SettingsUiHelper
                val dialog = dialog as DialogBuilder
                val context = context as MotherActivity
                var url = urlInput.text.toString()

                // Validation runs on the raw text. If normalizeURL returns null, the raw text is
                // saved unchanged.
                if (url.isValid()) {
                    url.normalizeURL()?.let { url = it }

                    "Homepage updated to: $url"

                    // update storage
                    val aioSettings: AIOSettings = AIOApp.settings
                    // The setting changes in memory first, and updateInStorage then persists it
                    // before the dialog closes.
                    aioSettings.browserDefaultHomepage = url
                    aioSettings.updateInStorage()

                    // update ui
                    dialog.dismiss()
                    ToastUtils.show(context, R.string.title_successful)
                } else {
                    // On invalid input the dialog stays open for correction, with a 20 ms
                    // vibration against the 50 ms used by the edit modes.
                    context.vibrate(20)
                    ToastUtils.show(context, R.string.title_invalid_url)
                }
            }

            // Same flow as mode 5, except that the feedback goes to an AdvBrowserSettingsActivity
            // held in context.
            6 -> {
                val urlInput = input as EditText
                val settings = owner as AdvBrowserSettingsActivity
                val dialog = dialog as DialogBuilder
                val context = context as AdvBrowserSettingsActivity

                var url = urlInput.text.toString()
                if (url.isValid()) {
                    url.normalizeURL()?.let { url = it }

                    "Homepage updated to: $url"

                    // update storage
                    val aioSettings: AIOSettings = AIOApp.settings
                    aioSettings.browserDefaultHomepage = url
                    aioSettings.updateInStorage()

                    // update ui
                    dialog.dismiss()
                    ToastUtils.show(context, R.string.title_successful)
                } else {
                    context.vibrate(20)
                    ToastUtils.show(context, R.string.title_invalid_url)
                }
            }

            else -> {
            }
        }
    }

    /**
     * aiImage goes to input, activity to context, window to dialog and editField to owner, while
     * modeIndex picks the branch; for example, 5 needs a SettingsUiHelper as editField.
     */
    constructor(
        aiImage: EditText,
        editField: Any?,
        window: DialogBuilder,
        activity: BaseActivity,
        modeIndex: Int
) : this(modeIndex, aiImage, activity, window, editField)

    /**
     * The argument names match the properties, but mode moves from last to first. Every type is
     * Any?, so nothing is checked until onClick casts.
     */
    constructor(
        owner: Any?,
        input: Any?,
        context: Any?,
        dialog: Any?,
        mode: Int
    ) : this(mode, input, context, dialog, owner)

}
