/*
 * Implements one-argument callbacks as a single class: caseId picks the behaviour and target
 * carries the receiver it acts on. invoke casts target and p1 to the types the chosen case needs
 * and then acts on them. It can load a url, handle a browser back press, test a weak reference
 * against an activity, rename a download, turn a label into a warning, or route a site title to an
 * external app or the in-app browser. Any other id appends a string to a list. Nothing is kept
 * between calls except the two constructor fields, so one instance can be invoked repeatedly.
 */
package app.ui.dispatch

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import app.browser2.BrowserFragment
import browser.BrowserBackPressHandler
import app.core.bases.BaseActivity
import app.factory.WorkActionDispatcher
import com.aio.video_downloader.R
import app.ui.click.EditorHelper
import filetypes.FileExtensions
import app.ui.home.HomeFragment
import app.util2.StringUtils
import app.download.ui.CoroutineRunner
import app.ui.actions.MultiActionSuspendTask
import java.lang.ref.WeakReference

/**
 * Shared callback whose behaviour is chosen by [caseId]; [target] is the captured receiver.
 */
class ActionHandler(
    @JvmField val target: Any?,
    @JvmField val caseId: Int
) : Function1<Any?, Any?> {

    /**
     * Each case casts target and p1 to the types it expects, so a caseId paired with the wrong
     * receiver fails with ClassCastException. Case 20 returns a value; every other case
     * returns Unit.
     */
    override fun invoke(p1: Any?): Any? {
        // Only ids 8, 9, 20, 21, 24 and 25 have their own branch; every other id falls to the
        // list-append branch at the end, which needs a string list as target.
        when (caseId) {
            8 -> {
                val browserFragment = target as BrowserFragment
                // A null url is skipped, so the call then does nothing and still returns Unit.
                val url = p1 as String?
                if (url != null) {
                    browserFragment.getBrowserFragmentBody().webViewEngine.loadUrl(url)
                }
                return Unit
            }
            9 -> {
                val listener = target as BrowserBackPressHandler
                val activity = listener.motherActivity
                val browserFragment = listener.browserFragment
                // Back handling is layered: an open url editor is closed first, then web history
                // is used, then the current tab is closed, and the activity exits only when none
                // of these applies.
                val editFieldContainerView = browserFragment.getBrowserFragmentTop().browserUrlEditFieldContainer
                if (editFieldContainerView.visibility == View.VISIBLE) {
                    browserFragment.getBrowserFragmentTop().hideUrlEditField()
                } else {
                    val webView = listener.webViewEngine.currentWebView
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack()
                        } else {
                            // Close current WebView if we can't go back.
                            try {
                                // When the activity has no tab manager, this back press does
                                // nothing at all.
                                val tabManager = activity.getTabManager()
                                if (tabManager != null) {
                                    val webViews = tabManager.openTabs
                                    val size = webViews.size
                                    // Closing the only open tab would leave no page to show, so
                                    // with a single tab the activity exits instead; with two or
                                    // more, the current view's tab is closed and a message is
                                    // shown.
                                    if (size == 1) {
                                        activity.exitActivity()
                                    } else {
                                        val index = webViews.indexOf(webView)
                                        activity.getTabManager()?.closeWebViewTab(webView, index)
                                        listener.webViewEngine.showMessage(StringUtils.getAppString(R.string.title_closed_tab))
                                    }
                                }
                            } catch (e: Exception) {
                                // Any failure while closing the tab falls back to exiting the
                                // activity, so the press is never left without effect in that
                                // path.
                                e.printStackTrace()
                                activity.exitActivity()
                            }
                        }
                    } else {
                        // With no current WebView there is no history to step back through, so the
                        // activity exits.
                        activity.exitActivity()
                    }
                }
                return Unit
            }
            20 -> {
                val activity = target as BaseActivity
                val it = p1 as WeakReference<*>
                // Returns a Boolean, the only case here that does; a reference already cleared
                // yields null and compares false against the activity.
                return it.get() == activity
            }
            21 -> {
                val dialog = target as EditorHelper
                val finalFileName = p1 as String
                // The typed name keeps the stored file's extension: a typed name of clip with a
                // stored name of movie.mp4 becomes clip.mp4, provided getExtension returns mp4.
                val newFileName = finalFileName + "." + FileExtensions.getExtension((dialog.model as DownloadDataModel).fileName)
                val downloadModel = dialog.model as DownloadDataModel
                // The dispatcher wraps the dialog and is handed to the task as the callback for
                // when the rename finishes.
                val callback = WorkActionDispatcher(arg = dialog, opcode = 16)
                // The model, the new name and the callback are passed to the rename task, which is
                // started through CoroutineRunner.
                CoroutineRunner.launch(block = MultiActionSuspendTask(downloadModel, newFileName, callback, 4))
                return Unit
            }
            24 -> {
                val mother = target as MotherActivity
                val it = p1 as TextView
                // Turns the given label into a confirmation warning by switching it to the error
                // colour and the confirmation text; passing a null theme resolves the colour
                // without a theme.
                it.setTextColor(mother.getResources().getColor(R.color.color_error, null))
                it.setText(StringUtils.getAppString(R.string.title_are_you_sure_about_this))
                return Unit
            }
            25 -> {
                val siteParser = target as HomeFragment
                val name = p1 as String
                // Keys are site titles read from the fragment's string resources, so matching
                // follows the current locale; mapOf keeps a single entry when a key repeats.
                val websiteURLs = mapOf(
                    siteParser.getText(R.string.title_youtube).toString() to "https://youtube.com/",
                    siteParser.getText(R.string.title_facebook).toString() to "https://facebook.com/",
                    siteParser.getText(R.string.title_instagram).toString() to "https://instagram.com/",
                    siteParser.getText(R.string.title_whatsapp).toString() to "https://web.whatsapp.com/",
                    siteParser.getText(R.string.title_youtube_music).toString() to "https://music.youtube.com/",
                    siteParser.getText(R.string.title_soundcloud).toString() to "https://soundcloud.com/",
                    siteParser.getText(R.string.title_pinterest).toString() to "https://pinterest.com/",
                    siteParser.getText(R.string.title_tiktok).toString() to "https://tiktok.com/",
                    siteParser.getText(R.string.title_dailymotion).toString() to "https://dailymotion.com/",
                    siteParser.getText(R.string.title_reddit).toString() to "https://reddit.com/",
                    siteParser.getText(R.string.title_x_com).toString() to "https://x.com/",
                    siteParser.getText(R.string.title_tedtalks).toString() to "https://ted.com/talks/",
                    siteParser.getText(R.string.title_xhamster).toString() to "https://xhamster.com/",
                    siteParser.getText(R.string.title_redwap).toString() to "https://redwap.sex/",
                    siteParser.getText(R.string.title_hentaicity).toString() to "https://hentaicity.com/",
                    siteParser.getText(R.string.title_xvideos).toString() to "https://xvideos.com/",
                    siteParser.getText(R.string.title_pornhub).toString() to "https://pornhub.org/",
                    siteParser.getText(R.string.title_pornhub).toString() to "https://pornhub.org/"
                )
                // The longest key contained in the name wins, so "YouTube Music" reaches its own
                // key rather than "YouTube".
                val matchingEntry = websiteURLs.entries.filter { name.contains(it.key, ignoreCase = true) }.maxByOrNull { it.key.length }
                // Nothing happens unless a title matched, the fragment has a mother activity and
                // that activity has a browser fragment with a web engine.
                if (matchingEntry != null) {
                    val mother = siteParser.motherActivity
                    if (mother != null) {
                        val browser = mother.browserFragment
                        val webViewEngine = if (browser != null) browser.getBrowserFragmentBody().webViewEngine else null
                        if (webViewEngine != null) {
                            // Browse from within the app.
                            fun browseInApp() {
                                // Every failure to hand off to an external app ends here, loading
                                // the matched url in the app's own browser.
                                HomeFragment.openWithDownloader(mother, matchingEntry.value, webViewEngine)
                            }

                            // Opens the url in the given app when it can handle it.
                            fun openUrlInApp(url: String, packageName: String) {
                                val context = AIOApp.getAppContext()
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    intent.setPackage(packageName)
                                    // FLAG_ACTIVITY_NEW_TASK is required because the intent is
                                    // started from the application context rather than from an
                                    // activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    // resolveActivity returns null when the package is missing or
                                    // can't handle the url, and the in-app browser is used
                                    // instead.
                                    if (intent.resolveActivity(context.packageManager) != null) {
                                        context.startActivity(intent)
                                    } else {
                                        browseInApp()
                                    }
                                } catch (e: Exception) {
                                    browseInApp()
                                }
                            }

                            // Starts the given app when it is installed.
                            fun launchApp(packageName: String) {
                                val context = AIOApp.getAppContext()
                                try {
                                    // getLaunchIntentForPackage returns null for an app that isn't
                                    // installed or has no launcher entry, which also leads to the
                                    // in-app browser.
                                    val intent = context.packageManager.getLaunchIntentForPackage(packageName)
                                    if (intent != null) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        context.startActivity(intent)
                                    } else {
                                        browseInApp()
                                    }
                                } catch (e: Exception) {
                                    browseInApp()
                                }
                            }

                            // The matched key is compared with the same titles again: the first
                            // three open a web url limited to one package, the next nine start an
                            // app, and any other title opens in a new browser tab.
                            when (matchingEntry.key) {
                                siteParser.getText(R.string.title_youtube).toString() -> openUrlInApp("https://www.youtube.com", "com.google.android.youtube")
                                siteParser.getText(R.string.title_facebook).toString() -> openUrlInApp("https://www.facebook.com", "com.facebook.katana")
                                siteParser.getText(R.string.title_instagram).toString() -> openUrlInApp("http://instagram.com", "com.instagram.android")
                                siteParser.getText(R.string.title_whatsapp).toString() -> launchApp("com.whatsapp")
                                siteParser.getText(R.string.title_youtube_music).toString() -> launchApp("com.google.android.apps.youtube.music")
                                siteParser.getText(R.string.title_soundcloud).toString() -> launchApp("com.soundcloud.android")
                                siteParser.getText(R.string.title_pinterest).toString() -> launchApp("com.pinterest")
                                siteParser.getText(R.string.title_tiktok).toString() -> launchApp("com.zhiliaoapp.musically")
                                siteParser.getText(R.string.title_dailymotion).toString() -> launchApp("com.dailymotion.dailymotion")
                                siteParser.getText(R.string.title_reddit).toString() -> launchApp("com.reddit.frontpage")
                                siteParser.getText(R.string.title_x_com).toString() -> launchApp("com.twitter.android")
                                siteParser.getText(R.string.title_tedtalks).toString() -> launchApp("com.ted.android")
                                else -> {
                                    // Opens the mapped url in a new tab and then brings up the
                                    // browser fragment, so the new tab is what the user sees.
                                    val tabManager = mother.getTabManager()
                                    tabManager?.openInNewTab(matchingEntry.value, webViewEngine)
                                    mother.openBrowserFragment()
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val keys = target as ArrayList<String>
                val it = p1 as String
                keys.add(it)
                return Unit
            }
        }
    }
}
