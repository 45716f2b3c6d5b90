/*
 * Implements many one-argument callbacks in a single class: caseId picks the behaviour and target
 * holds the receiver it acts on. invoke casts target and p1 to the types the chosen case needs.
 * Depending on the case it settles jobs when work ends, moves through a file browser, records page
 * data or logs errors, encodes url bytes, and renders collections and types as text. Other cases
 * fill serial descriptors, configure outgoing requests, handle browser back presses and site
 * shortcuts, or append to a list. Cases 7, 10, 11, 16, 18, 20 and 26 return a value, and every
 * other case returns Unit.
 */
package app.ui.dispatch

import actions.OpenFolderAction
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import base.BaseActivity
import base.BaseActivityHelper
import browser.BrowserBackPressHandler
import app.browser2.BrowserFragment
import callbacks.RenameDoneCallback
import com.aio.video_downloader.R
import com.ironsource.w8_2
import dialogs.DownloadRenameDialog
import filebrowser.FileBrowserState
import filebrowser.FileBrowserViewModel
import filebrowser.FileItem
import fileutils.FileExtensions
import home.SitesFragment
import kotlinx.coroutines.CompletableJob
import strings.StringResources
import app.download.ui.CoroutineRunner
import utils.TaskExecutor
import webengine.RenameDownloadTask
import webengine.WebPageLoader
import webengine.WebPageMetadata
import webengine.WebPageScanner
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf

/**
 * Shared callback whose behaviour is chosen by [caseId]; [target] is the captured receiver.
 */
class ActionHandler(
    @JvmField val target: Any?,
    @JvmField val caseId: Int
) : Function1<Any?, Any?> {

    /**
     * The continuation becomes target and caseId is fixed at 17, so invoke runs that branch; the
     * handler argument is not stored.
     */
    constructor(continuation: jk.c_2, handler: jk.b_2) : this(continuation, 17)

    override fun invoke(p1: Any?): Any? {
        // Ids 0 to 28 have their own branch; any other id falls to the list-append branch at the
        // end.
        when (caseId) {
            0 -> {
                val job = target as bk.i1_2
                // The throwable is read but not examined, so b0 is called the same way after
                // success and after failure.
                val error = p1 as Throwable?
                job.b0()
                return Unit
            }
            1 -> {
                val engineJob = target as CompletableJob
                val error = p1 as Throwable?
                val logger = af.q0_2.a
                // A failure cancels the job with a CancellationException that carries the error as
                // its cause, because that exception type takes only a message; a normal finish
                // completes the job instead.
                if (error != null) {
                    logger.h("Cancelling request because engine Job failed with error: $error")
                    engineJob.cancel(CancellationException("Engine failed").apply { initCause(error) })
                } else {
                    logger.h("Cancelling request because engine Job completed")
                    engineJob.complete()
                }
                return Unit
            }
            2 -> {
                val interceptorJob = target as bk.p0_2
                val error = p1 as Throwable?
                interceptorJob.i()
                return Unit
            }
            3 -> {
                val requestBuilder = target as ef.c_2
                val it = p1 as Throwable?
                val completableJob = requestBuilder.e as CompletableJob
                // Copies the outcome onto the builder's job: null means success and completes it,
                // and any throwable completes it exceptionally with that same throwable.
                if (it == null) {
                    completableJob.complete()
                } else {
                    completableJob.completeExceptionally(it)
                }
                return Unit
            }
            4 -> {
                val subscriptionJob = target as bk.w1_2
                val it = p1 as Throwable?
                subscriptionJob.a(null)
                return Unit
            }
            5 -> {
                val fileExplorer = target as FileBrowserViewModel
                val item = p1 as FileItem
                val file = item.file
                // Entering a directory adds it to the end of the history and makes it current in a
                // copied state before OpenFolderAction is queued. Going from [/sdcard] into
                // /sdcard/Movies gives the history [/sdcard, /sdcard/Movies]. A plain file is
                // reported as a one-item selection of its path.
                if (item.isDirectory) {
                    val history = (fileExplorer.state as FileBrowserState).history
                    val newHistory = history + file
                    fileExplorer.state = (fileExplorer.state as FileBrowserState).copy(currentDirectory = file, history = newHistory)
                    TaskExecutor.execute(OpenFolderAction(2, fileExplorer, item))
                } else {
                    fileExplorer.onFilesSelected(listOf(item.path))
                }
                return Unit
            }
            6 -> {
                val databaseOwner = target as c4.p_2
                val db = p1 as l4.a_2
                databaseOwner.g = db
                return Unit
            }
            // Delegates to the static a on the target's class and returns its result unchanged.
            7 -> return com.ironsource.sdk.controller.v_2.a(target as com.ironsource.sdk.controller.v_2, p1 as w8_2)
            8 -> {
                val browserFragment = target as BrowserFragment
                val url = p1 as String?
                if (url != null) {
                    // A null url is skipped, leaving the web engine untouched.
                    browserFragment.getBrowserFragmentBody().webViewEngine.loadUrl(url)
                }
                return Unit
            }
            9 -> {
                val listener = target as BrowserBackPressHandler
                val activity = listener.motherActivity
                val browserFragment = listener.browserFragment
                // Back handling is layered: an open url editor is closed first, then web history
                // is used, then the tab is closed, and the activity exits only when none of these
                // applies.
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
                                // Without a tab manager, this back press does nothing.
                                val tabManager = activity.getTabManager()
                                if (tabManager != null) {
                                    val webViews = tabManager.getWebViewTabs().webViews
                                    val size = webViews.size
                                    // The tab list comes from getWebViewTabs; a single remaining
                                    // tab makes the activity exit, while with more the current
                                    // view's tab is closed and a message confirms it.
                                    if (size == 1) {
                                        activity.exitActivity()
                                    } else {
                                        val index = webViews.indexOf(webView)
                                        activity.getTabManager()?.closeWebViewTab(webView, index)
                                        listener.webViewEngine.showMessage(StringResources.getText(R.string.title_closed_tab))
                                    }
                                }
                            } catch (e: Exception) {
                                // A failure while closing the tab exits the activity as a
                                // fallback.
                                e.printStackTrace()
                                activity.exitActivity()
                            }
                        }
                    } else {
                        // No current WebView means there is nothing to step back through, so the
                        // activity exits.
                        activity.exitActivity()
                    }
                }
                return Unit
            }
            // Renders one element and shows (this Collection) when the element is the collection
            // itself, so a collection that contains itself doesn't recurse back into its own
            // toString.
            10 -> return if (p1 === (target as ig.a_2<*>)) "(this Collection)" else p1.toString()
            11 -> {
                val collection = target as ig.f_2<*, *>
                val it = p1 as Map.Entry<*, *>
                val key = it.key
                val value = it.value
                // Renders an entry as key=value, putting (this Map) on either side that is the map
                // itself; an entry whose key and value are both the map gives (this Map)=(this
                // Map).
                return (if (key === collection) "(this Map)" else key.toString()) + '=' + (if (value !== collection) value.toString() else "(this Map)")
            }
            12 -> {
                val webPage = target as WebPageMetadata
                // A null url is stored as an empty string, so this path never writes null into
                // thumbnailUrl.
                val value = (p1 as String?) ?: ""
                webPage.thumbnailUrl = value
                "Fetched webpage thumbnail: ".plus(value)
                return Unit
            }
            13 -> {
                val pageLoader = target as WebPageLoader
                val it = p1 as Throwable
                // Only the throwable's message is logged, and that message may be null.
                pageLoader.logger.debug(it.message)
                return Unit
            }
            14 -> {
                val pageScanner = target as WebPageScanner
                val it = p1 as Throwable
                // Like the loader case, only the message of the throwable reaches the debug log.
                pageScanner.logger.debug(it.message)
                return Unit
            }
            15 -> {
                val stringBuilder = target as StringBuilder
                val byte = p1 as Byte
                // Byte 32, a space, is written as %20. A byte in neither jf.b_2.a nor jf.b_2.c is
                // written through jf.b_2.g, and a byte in either set is appended as the character
                // with that code.
                if (byte.toInt() == ' '.code) {
                    stringBuilder.append("%20")
                } else if (!jf.b_2.a.contains(byte) && !jf.b_2.c.contains(byte)) {
                    stringBuilder.append(jf.b_2.g(byte))
                } else {
                    stringBuilder.append(byte.toInt().toChar())
                }
                return Unit
            }
            16 -> {
                val content = target as jf.h_2
                val ext = p1 as String
                // Pairs the type derived from the extension string with the target content, in
                // that order.
                val type = com.bumptech.glide.c_2.F(ext)
                return Pair(type, content)
            }
            17 -> {
                val continuation = target as jk.c_2
                val it = p1 as Throwable?
                continuation.m(null)
                return Unit
            }
            18 -> {
                val typeReference = target as kotlin.jvm.internal.g0_2
                val typeProjection = p1 as eh.z_2
                val variance = typeProjection.a
                val type = typeProjection.b
                // A null variance prints *. Otherwise ordinal 0 prints the type alone, 1 adds an
                // in prefix and 2 adds an out prefix, so ordinal 2 with a type text of String
                // gives out String. Any other ordinal throws.
                return if (variance == null) "*"
                else {
                    // A type of the same reference class is rendered through its a(true), and any
                    // other type through toString.
                    val typeAsString = (type as? kotlin.jvm.internal.g0_2)?.a(true) ?: type.toString()
                    when (variance.ordinal) {
                        0 -> typeAsString
                        1 -> "in $typeAsString"
                        2 -> "out $typeAsString"
                        else -> throw ag.c_2(7, 0.toByte())
                    }
                }
            }
            19 -> {
                val helper = target as BaseActivityHelper
                val error = p1 as Throwable
                // Logs only the error message, which can be null, at debug level.
                helper.logger.debug(error.message)
                return Unit
            }
            20 -> {
                val activity = target as BaseActivity
                val it = p1 as WeakReference<*>
                // Returns a Boolean; a reference already cleared yields null and so never matches
                // the activity.
                return it.get() == activity
            }
            21 -> {
                val dialog = target as DownloadRenameDialog
                val finalFileName = p1 as String
                // The typed name keeps the stored file's extension: a typed name of clip with a
                // stored name of movie.mp4 gives clip.mp4, provided getExtension returns mp4.
                val newFileName = finalFileName + "." + FileExtensions.getExtension((dialog.downloadModel as DownloadDataModel).fileName)
                val downloadModel = dialog.downloadModel as DownloadDataModel
                // The callback holds the dialog and is passed to the rename task, which
                // CoroutineRunner starts.
                val callback = RenameDoneCallback(dialog, 16)
                CoroutineRunner.launch(block = RenameDownloadTask(downloadModel, newFileName, callback, null, 4))
                return Unit
            }
            22 -> {
                val request = target as pe.b_2
                val builder = p1 as ef.c_2
                // The method, the headers and the Prefer values are copied from the request onto
                // the builder. Prefer values are joined by commas, so the values return=minimal
                // and count=exact give return=minimal,count=exact.
                builder.c(request.method)
                pl.g_2.i(builder, jf.c_2.c)
                val headers = builder.c
                headers.F0(request.a())
                headers.Z0("Prefer", request.g().joinToString(","))
                val urlParameters = builder.a.j
                // Each parameter value is wrapped in a one-item list before it is merged into the
                // url parameters.
                val otherParameters = request.f().mapValues { listOf(it.value) }
                android.support.v4.media.session.b_2.b(urlParameters.c as jf.e0_2, jf.f0_2(otherParameters))
                val body = request.body
                // A body is attached only when present, together with its type information; if
                // typeOf throws, the type is left null instead of failing the whole request.
                if (body != null) {
                    builder.d = body
                    val bodyType = try {
                        typeOf<sk.n_2>()
                    } catch (e: Throwable) {
                        null
                    }
                    builder.b(vf.a_2(sk.n_2::class, bodyType))
                }
                // A blank profile adds no header. Otherwise the profile goes out as
                // Content-Profile, or as Accept-Profile when the builder's method equals one of
                // the two jf.x_2 constants it is compared with.
                if (!request.b().isBlank()) {
                    val method = builder.b
                    if (method != jf.x_2.b && method != jf.x_2.f) {
                        j9.e_2.q(builder, "Content-Profile", request.b())
                    } else {
                        j9.e_2.q(builder, "Accept-Profile", request.b())
                    }
                }
                return Unit
            }
            23 -> {
                val contextualSerializer = target as nk.d_2
                val descriptorBuilder = p1 as pk.a_2
                // Declares two elements in order: type, then value, whose serial name wraps the
                // result of the target's a.w() inside kotlinx.serialization.Polymorphic<>.
                pk.a_2.a(descriptorBuilder, "type", rk.p1_2.b)
                pk.a_2.a(descriptorBuilder, "value", j9.e_2.e("kotlinx.serialization.Polymorphic<" + contextualSerializer.a.w() + ">", pk.i.c, arrayOf<pk.g_2>()))
                return Unit
            }
            24 -> {
                val mother = target as MotherActivity
                val it = p1 as TextView
                // Turns the given label into a confirmation warning by switching it to the error
                // colour and the confirmation text.
                it.setTextColor(mother.getResources().getColor(R.color.color_error, null))
                it.setText(StringResources.getText(R.string.title_are_you_sure_about_this))
                return Unit
            }
            25 -> {
                val siteParser = target as SitesFragment
                val name = p1 as String
                // Keys are localised site titles read from the fragment's resources, so matching
                // follows the current locale.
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
                // Picks the first entry, in the map's insertion order, whose title the name
                // contains when case is ignored.
                val matchingEntry = websiteURLs.entries.find { name.contains(it.key, ignoreCase = true) }
                // Nothing happens unless a title matched, a mother activity exists and its browser
                // fragment supplies a web engine.
                if (matchingEntry != null) {
                    val mother = siteParser.getMotherActivity()
                    if (mother != null) {
                        val browser = mother.browserFragment
                        val webViewEngine = if (browser != null) browser.getBrowserFragmentBody().webViewEngine else null
                        if (webViewEngine != null) {
                            // Browse from within the app.
                            fun browseInApp() {
                                // Each failed hand-off to an external app ends here, loading the
                                // matched url in the in-app browser.
                                SitesFragment.openInBrowser(mother, matchingEntry.value, webViewEngine)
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
                                    // A null result means no installed activity in that package
                                    // handles the url, so the in-app browser is used.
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
                                    // A null launch intent, meaning the app is absent or has no
                                    // launcher entry, also leads to the in-app browser.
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

                            // The first three titles open a web url limited to one package, the
                            // next nine start an app, and any other matched title opens in a new
                            // tab.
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
                                    // Opens the url in a new tab and then shows the browser
                                    // fragment, so the new tab is what the user sees.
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
            26 -> {
                val descriptor = target as pk.g_2
                val index = p1 as Int
                // Builds one line of text from the element's e(index) text, a colon and a space,
                // and then h() of the descriptor returned by g(index).
                return descriptor.e(index) + ": " + descriptor.g(index).h()
            }
            27 -> {
                val tripleSerializer = target as rk.q1_2
                val descriptorBuilder = p1 as pk.a_2
                // Adds three elements named first, second and third, in that order, with
                // descriptors taken from the serializer's a, b and c.
                pk.a_2.a(descriptorBuilder, "first", tripleSerializer.a.d())
                pk.a_2.a(descriptorBuilder, "second", tripleSerializer.b.d())
                pk.a_2.a(descriptorBuilder, "third", tripleSerializer.c.d())
                return Unit
            }
            28 -> {
                val client = target as se.p_2
                val builder = p1 as ef.c_2
                // Builds a timeout config from client.e.c and stores it in the builder's
                // capability map under af.k1_2.a.
                val timeoutConfig = af.l1_2()
                val requestTimeout = wj.b_2.e(client.e.c)
                af.l1_2.a(requestTimeout)
                timeoutConfig.a = requestTimeout
                @Suppress("UNCHECKED_CAST")
                val capabilities = builder.f.a(xe.f_2.a) { mutableMapOf<Any, Any>() } as MutableMap<Any, Any>
                capabilities[af.k1_2.a] = timeoutConfig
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
