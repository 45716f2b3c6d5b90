/*
 * A single callback serves three jobs selected by kind, casting task, target and extra differently
 * for each. The first constructor takes kind from the caller, while the second always sets kind 2.
 * Kinds 0 and 1 receive a title result: they dismiss the LoadingDialog, then post one of two
 * EventBus events, depending on whether a non-empty title came back and the target is not busy.
 * Kind 2 configures a ktor HttpRequestBuilder with the method, a ResponseHandler body, the
 * Content-Type and x-upsert headers, and any extra header callbacks.
 */
package app.dialog

import app.action.ActionRunner
import app.browser.LoadingDialog
import app.browser2.BrowserState
import app.core.bases.BaseActivity
import app.download.ui.EventBus
import app.loader.FragmentCompat
import app.player.listeners.MultiTask
import app.update.BrowserStateUpdate
import app.upload.DownloadCallback
import app.upload.ErrorNotifier
import app.upload.RequestContext
import app.upload.ResponseHandler
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.defaultForFilePath

class RequestConfigurator : (Any?) -> Any? {
    val kind: Int
    val task: Any
    val target: Any
    val mimeType: String
    val extra: Any

    /**
     * Only kinds 0 and 1 fit this constructor, because kind 2 casts task to HttpMethod.
     */
    constructor(
        task: LoadingDialog,
        target: Any,
        mimeType: String,
        extra: Any,
        kind: Int
    ) {
        this.kind = kind
        this.task = task
        this.target = target
        this.mimeType = mimeType
        this.extra = extra
    }

    /**
     * Fixes kind at 2 so invoke takes the request-building branch; the RequestContext argument is
     * not stored.
     */
    constructor(
        task: HttpMethod,
        unused: RequestContext,
        mimeType: String,
        target: DownloadCallback,
        extra: ErrorNotifier,
    ) {
        this.kind = 2
        this.task = task
        this.mimeType = mimeType
        this.target = target
        this.extra = extra
    }

    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val progressDlg: LoadingDialog = task as LoadingDialog
                val dlg: LinkEditorDialog = target as LinkEditorDialog
                val baseActivity: BaseActivity = extra as BaseActivity
                val title: String? = p as String?
                progressDlg.tryDismiss()
                // Example: title "Clip" with busy false posts ActionRunner(1, dlg, "Clip",
                // mimeType); a null title, "" or busy true posts MultiTask(6, baseActivity, dlg).
                if (title != null && title.length != 0 && !dlg.busy) {
                    "Extracted title: " + title
                    EventBus.post(ActionRunner(1, dlg, title, mimeType))
                } else {
                    EventBus.post(MultiTask(6, baseActivity, dlg))
                }
            }
            // Same flow with a BrowserState target, where extra is a file name passed on in
            // BrowserStateUpdate; the fallback posts FragmentCompat(browserState, 12).
            1 -> {
                val loadingDialog: LoadingDialog = task as LoadingDialog
                val browserState: BrowserState = target as BrowserState
                val fileName: String = extra as String
                val title: String? = p as String?
                loadingDialog.tryDismiss()
                if (title != null && title.length != 0 && !browserState.busy) {
                    EventBus.post(
                        BrowserStateUpdate(
                            1,
                            title,
                            browserState,
                            mimeType,
                            fileName
                        )
                    )
                } else {
                    EventBus.post(FragmentCompat(browserState, 12))
                }
            }
            else -> {
                val method: HttpMethod = task as HttpMethod
                val callback: DownloadCallback = target as DownloadCallback
                val request: ErrorNotifier = extra as ErrorNotifier
                // Every kind other than 0 and 1 lands here, and p must be the HttpRequestBuilder
                // being configured.
                val builder: HttpRequestBuilder = p as HttpRequestBuilder
                builder.method = method
                // The body is a ResponseHandler built from the ErrorNotifier, mimeType and
                // callback.
                builder.setBody(ResponseHandler(request, mimeType, callback))

                // Set required headers
                var contentType: ContentType? = request.mediaType
                // request.mediaType wins; otherwise ktor guesses the type from mimeType read as a
                // file path by extension, e.g. "photo.png" gives image/png.
                if (contentType == null) {
                    contentType = ContentType.defaultForFilePath(mimeType)
                }
                builder.header(
                    "Content-Type",
                    contentType
                )
                // x-upsert carries the string form of request.upsert.
                builder.header(
                    "x-upsert",
                    request.upsert.toString()
                )

                // Each extra callback runs last, so it sees the method, body and headers already
                // set.
                for (header in request.callbacks) {
                    header(builder)
                }
            }
        }
        // Every kind returns Unit.
        return Unit
    }
}
