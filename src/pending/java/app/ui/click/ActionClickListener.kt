/*
 * Routes clicks from many dialogs through one listener, where an integer mode picks the branch and
 * four untyped slots are cast to different types in each branch. Modes 0 and 1 check a name and a
 * URL, update a bookmark or history model, persist through BrowserStorage.current(), dismiss the
 * dialog and pass true to a callback. Mode 2 sends a URL to a ConvertJob or a VideoUrlInterceptor,
 * mode 3 moves a download to trash in the background, mode 4 opens a download's file URL in the
 * browser, and modes 5 and 6 save a default homepage. Every other mode applies a playback option.
 * Callers must pass objects that match the mode.
 */
package app.ui.click

import actions.PostActionHandler
import android.view.View
import android.widget.EditText
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.browser.bookmarks.BookmarkModel
import app.core.engines.browser.history.HistoryModel
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.settings.AIOSettings
import app.core.engines.video_parser.parsers.SupportedSites
import app.core.engines.video_parser.parsers.VideoInfo
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.activities.BookmarksActivity
import app.ui.main.fragments.browser.activities.HistoryActivity
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity
import app.ui.adapters.BindHelper
import com.aio.video_downloader.R
import app.browser.DialogBuilder
import app.browser2.BrowserFragment
import p6.VideoUrlInterceptor
import k1.o0_2
import k1.u0
import k1.v0_2
import player.PlaybackHolder
import player.PlayerInfo
import app.core.tasks.d0_2
import app.ui.actions2.SettingsUiHelper
import storage.BrowserStorage
import texts.getAppString
import toast.ToastUtils
import urls.isValid
import urls.normalizeURL
import util.ThreadsUtility
import webengine.ActivityRef
import app.ui.actions.ConvertJob
import webengine.DispatcherProvider
import collect.k0_2

/**
 * Mode comes first in the private constructor, and each public constructor reorders its arguments
 * into it; two of them fix the mode at 3 or 4.
 */
class ActionClickListener private constructor(
    val mode: Int,
    val input: Any?,
    val context: Any?,
    val dialog: Any?,
    val owner: Any?
) : View.OnClickListener {

    /**
     * Any mode outside 0 to 6 reaches the else branch, whose first step casts owner to
     * PlaybackHolder.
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
                // bookmarkActivity may be null, so every vibrate call is made through a safe call.
                val activity = result.bookmarkActivity as BookmarksActivity?
                val name = nameView.text.toString()

                // The name is checked before the URL is read, so an empty name returns without
                // looking at the URL field.
                if (name.isEmpty()) {
                    activity?.vibrate(50)
                    ToastUtils.show(
                        activity,
                        R.string.title_bookmark_name_can_not_be_empty
                    )
                    return
                }

                val url = urlView.text.toString()

                // Empty is tested before isValid, so a blank URL shows the "can not be empty"
                // message; after either failure the dialog stays open.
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
                    // The model changes in memory first, and BrowserStorage.current() then writes
                    // it back before the dialog closes and the callback gets true.
                    BrowserStorage.current().updateInStorage()
                    dialog.dismiss()
                    (result.onResult as (Boolean) -> Unit).invoke(true)
                }
            }
            // The EditorHelper here was built by its history constructor: host is the
            // HistoryActivity, model the Boolean callback, and target the HistoryModel set by
            // showHistoryEditor.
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
                    // If target is null, both setters are skipped, but storage is still written
                    // and the callback still gets true.
                    helper.target.let {
                        val model = it as HistoryModel?
                        model?.setHistoryTitle(name)
                        model?.setHistoryUrl(url)
                    }

                    BrowserStorage.current().updateInStorage()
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
                    // Supported sites go straight to a high-quality ConvertJob that uses the URL
                    // as videoUrl, as hash and as website; the return skips the interceptor.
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
                    // The WebView title is kept only for direct links; any other URL gets a null
                    // title.
                    val title2 = if (SupportedSites.isDirect(url) && webView != null) {
                        webView.title
                    } else {
                        null
                    }
                    // "" and null both become null, and the result fills the thumbnail URL field
                    // of VideoInfo.
                    val title3 = title?.ifEmpty { null }

                    // The context comes from activityRef.fragment, not from the BrowserFragment
                    // held in input.
                    VideoUrlInterceptor(
                        context = activityRef.fragment.getSafeMotherActivity(),
                        videoInfo = VideoInfo(
                            videoTitle = title2,
                            videoThumbnailUrl = title3,
                            videoUrl = url,
                            videoPageUrl = activityRef.url()
                        )
                    ).startInterception(url, false)
                }
            }
            // Mode 3 comes from the DialogBuilder/DispatcherProvider constructor, which fixes the
            // mode at 3.
            3 -> {
                val dialog = dialog as DialogBuilder
                val lifecycleOwner = owner as DispatcherProvider
                val downloadModel = input as DownloadDataModel
                val activity = context as MotherActivity
                // The dialog closes first. moveToTrash runs on a background thread, so
                // PostActionHandler.handle runs without waiting for it to finish.
                dialog.dismiss()

                ThreadsUtility.executeInBackground(codeBlock = {
                    lifecycleOwner.moveToTrash(downloadModel)
                })

                PostActionHandler.handle(activity)
            }
            // Mode 4 comes from the BindHelper constructor; helper.model must be set, or !! throws
            // before anything is dismissed.
            4 -> {
                val helper = owner as BindHelper
                val dialog = dialog as DialogBuilder
                val activity = input as MotherActivity
                val activityRef = context as ActivityRef
                val model = helper.model!!
                val url = model.fileURL
                // Both the dialog and the BindHelper are dismissed before any navigation happens.
                dialog.dismiss()
                helper.dismiss()

                val callback = activity.getBrowserFragment()

                // If no browser fragment exists yet, onUrl is skipped, and only the fragment is
                // opened, without the URL.
                if (callback != null) {
                    callback.onUrl(url, activityRef)
                }
                activity.openBrowserFragment()
            }
            // Mode 5 needs a MotherActivity in context for the feedback calls.
            5 -> {
                val urlInput = input as EditText
                val selfHolder = owner as SettingsUiHelper
                val dialog = dialog as DialogBuilder
                val context = context as MotherActivity
                var url = urlInput.text.toString()

                // The raw text is validated. If normalizeURL returns null, the raw text is stored
                // as the homepage.
                if (url.isValid()) {
                    url.normalizeURL()?.let { url = it }

                    "Homepage updated to: $url"

                    // update storage
                    val aioSettings: AIOSettings = AIOApp.settings
                    // The setting changes in memory first, and updateInStorage then persists it,
                    // before the dialog closes.
                    aioSettings.browserDefaultHomepage = url
                    aioSettings.updateInStorage()

                    // update ui
                    dialog.dismiss()
                    ToastUtils.show(context, R.string.title_successful)
                } else {
                    // On invalid input the dialog stays open, with a 20 ms vibration and an
                    // "invalid url" toast.
                    context.vibrate(20)
                    ToastUtils.show(context, R.string.title_invalid_url)
                }
            }
            // Same flow as mode 5, with the feedback sent to an AdvBrowserSettingsActivity held in
            // context.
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
                // In this branch owner, input, context and dialog must be a PlaybackHolder, an
                // o0_2, a u0 and a PlayerInfo; the controller is then cast twice more.
                val holder = owner as PlaybackHolder
                val controller = input as o0_2
                val ctx = context as u0
                val info = dialog as PlayerInfo

                val exo = controller as b8.j_2
                // only change the track selection when the player allows command 29
                if (exo.N0(29)) {
                    val exoImpl = exo as d0_2
                    // The current parameters are copied into a builder, which then receives a
                    // value built from ctx and info.index and a call with a field of info.source
                    // and false; J1 applies the built result.
                    val parameters = exoImpl.w1() as g2.l_2
                    val sessionBuilder = g2.k_2(parameters)
                    sessionBuilder.f(v0_2(ctx, k0_2.t(info.index)))
                    sessionBuilder.j(info.source.b.c, false)

                    exoImpl.J1(sessionBuilder.a())

                    // info.value goes into label slot 1 only when holder.kind is 0; other kinds
                    // skip the label, but the popup still closes.
                    val value = info.value
                    when (holder.kind) {
                        0 -> {
                            holder.state.labels.values[1] = value
                        }
                    }

                    // When the check above fails, nothing is applied and the popup stays open.
                    holder.dialog.popup.dismiss()
                }
            }
        }
    }


    /**
     * aiImage goes to input, activity to context, window to dialog and editField to owner;
     * modeIndex picks the branch.
     */
    constructor(
        aiImage: EditText,
        editField: Any?,
        window: DialogBuilder,
        activity: BaseActivity,
        modeIndex: Int
) : this(modeIndex, aiImage, activity, window, editField)

    /**
     * The mode is fixed at 3: the download goes to input, the activity to context, the builder to
     * dialog and the handler to owner, which matches the casts in that branch.
     */
    constructor(
        dialogBuilder: DialogBuilder,
        handler: DispatcherProvider,
        downloadModel: DownloadDataModel,
        activity: MotherActivity
    ) : this(3, downloadModel, activity, dialogBuilder, handler)

    /**
     * The argument names match the properties, but mode moves from last to first, and nothing is
     * type-checked until onClick casts.
     */
    constructor(
        owner: Any?,
        input: Any?,
        context: Any?,
        dialog: Any?,
        mode: Int
    ) : this(mode, input, context, dialog, owner)

    /**
     * The mode is fixed at 4: the activity goes to input and the ActivityRef to context, which
     * matches the mode 4 casts.
     */
    constructor(
        helper: BindHelper,
        dialogBuilder: DialogBuilder,
        activity: MotherActivity,
        activityRef: ActivityRef
    ) : this(4, activity, activityRef, dialogBuilder, helper)

}
