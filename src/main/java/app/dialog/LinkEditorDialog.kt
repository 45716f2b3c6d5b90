/*
 * Builds a dialog where the user types or receives a video URL, then routes that URL once it is
 * confirmed. The constructor inflates the layout, finds the three views and wires two click
 * actions: tapping the URL area focuses the text field, and tapping the positive button runs
 * parseUrl. The caller then invokes confirm, which either shows the dialog or goes straight to
 * parseUrl when a non-empty prefilled URL comes with autoParse on. parseUrl rejects invalid URLs
 * with a toast, starts an AsyncTaskCoroutine behind a LoadingDialog for supported sites, and hands
 * every other URL to VideoUrlInterceptor.
 */
package app.dialog

import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import app.browser.DialogBuilder
import app.browser.LoadingDialog
import app.core.bases.BaseActivity
import app.core.callbacks.AsyncTaskCoroutine
import app.core.callbacks.DelayedTask
import app.core.engines.video_parser.parsers.SupportedSites
import app.download.ui.ActivityJobRegistry
import app.download.ui.InfoTimerStarter
import p6.VideoUrlInterceptor
import continuation.DbQueryBlock
import toasts.ToastUtils
import app.activity.callbacks.ActivityHook
import utils.UrlUtils
import app.util2.StringUtils
import com.aio.video_downloader.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LinkEditorDialog {
    /**
     * Read by RequestConfigurator kind 0: while true, a returned title is dropped and MultiTask(6,
     * ...) is posted instead of ActionRunner.
     */
    var busy: Boolean = false

    val activity: BaseActivity
    val activityRef: WeakReference<BaseActivity>;
    val listener: (Any?) -> Any?
    val dialog: DialogBuilder
    /**
     * Set by parseUrl before validation, so it can still hold a URL that was rejected.
     */
    var currentUrl: String = ""
    lateinit var positiveButtonContainer: View;
    lateinit var urlContainer: View;
    lateinit var editFieldFileURL: EditText;

    val prefillUrl: String?
    val autoParse: Boolean

    constructor(activity: BaseActivity, prefillUrl: String? = null, autoParse: Boolean = false) {
        this.activity = activity
        this.prefillUrl = prefillUrl
        this.autoParse = autoParse
        this.listener = DbQueryBlock(3)
        ActivityJobRegistry(LinkEditorDialog::class.java)
        // The activity is also held strongly, so activityRef.get() returns it for as long as this
        // object lives, and the apply block below always runs.
        this.activityRef = WeakReference(activity)
        this.dialog = DialogBuilder(activityRef.get())
        activityRef.get()?.apply {
            dialog.setLayout(R.layout.dialog_video_link_editor_1)
            val root = dialog.getView()
            // Each !! throws if the layout lacks that id; parseUrl and UrlEditorAction read these
            // lateinit fields, so they must be assigned here.
            positiveButtonContainer = root.findViewById<View>(R.id.btn_dialog_positive_container)!!
            urlContainer = root.findViewById<View>(R.id.edit_url_container)!!
            editFieldFileURL = root.findViewById<EditText>(R.id.edit_file_url)!!
            // Pre-fill URL if provided
            if (prefillUrl != null) {
                editFieldFileURL.setText(prefillUrl)
                "Pre-filled URL in editor: $prefillUrl"
            }
            // Kind 0 focuses the URL field and kind 1 runs parseUrl; each action becomes its
            // container's click listener through BookmarksHost.
            val callbacks = mapOf(
                urlContainer to UrlEditorAction(this@LinkEditorDialog, 0),
                positiveButtonContainer to UrlEditorAction(this@LinkEditorDialog, 1)
            )
            for ((key, value) in callbacks.entries) {
                key.setOnClickListener(BookmarksHost(0, value))
            }
        }
    }

    /**
     * The callers' form with the defaults mask last: bit 2 gives no pre-filled URL; auto-parse is
     * off.
     */
    constructor(activity: BaseActivity, prefillUrl: String?, defaultsMask: Int) :
        this(activity, if ((defaultsMask and 2) != 0) null else prefillUrl, false)

    fun parseUrl(): Unit {
        this.activityRef.get()?.apply {
            currentUrl = editFieldFileURL.getText().toString()
            // An invalid URL leaves the dialog open: only the toolbar is reset and a toast shown,
            // so the user can edit and retry.
            if (!UrlUtils.isValidUrl(currentUrl)) {
                ActivityHook.resetToolbar(this)
                ToastUtils.showToast(
                    this,
                    R.string.title_file_url_not_valid
                )
                return
            }

            dialog.dismiss()
            // Supported sites run AsyncTaskCoroutine on the IO dispatcher in the activity's
            // lifecycleScope, so the job is cancelled with the activity's lifecycle; inside this
            // branch the local LoadingDialog shadows the dialog field.
            if (SupportedSites.isSupported(currentUrl)) {
                val title = StringUtils.getAppString(R.string.title_analyzing_url_please_wait)
                val dialog = LoadingDialog(
                    this@LinkEditorDialog.activity,
                    title, false, LinkEditorDialogAction(this@LinkEditorDialog, 0)
                )
                dialog.show()
                lifecycleScope.launch(Dispatchers.IO) {
                    AsyncTaskCoroutine(
                        this@LinkEditorDialog,
                        dialog,
                        this@apply,
                        null
                    ).invoke(this)
                }
                return
            }
            dialog.dismiss()
            // URLs not in SupportedSites skip analysis and go straight to VideoUrlInterceptor.
            VideoUrlInterceptor(this).startInterception(currentUrl, true)
            return
        }
    }

    /**
     * With a non-empty prefillUrl and autoParse true, the editor is never shown and parseUrl runs
     * at once. Because the mask constructor always passes autoParse false, only the primary
     * constructor can reach that path; a prefill with autoParse false still shows the editor with
     * the text filled in.
     */
    fun confirm(): Unit {
        // If we have a prefilled URL and auto-parse is enabled, skip showing the dialog
        if (prefillUrl != null && prefillUrl.isNotEmpty() && autoParse) {
            parseUrl()
            return
        }
        dialog.show()
        // After showing, starts InfoTimerStarter with 200 and a DelayedTask of kind 1 bound to
        // this dialog.
        InfoTimerStarter.startTimer(
            200,
            DelayedTask(this, 1)
        )
    }
}
