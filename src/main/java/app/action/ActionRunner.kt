package app.action

import android.widget.TextView
import app.ui.dispatch.ActionHandler
import app.download.ui.BackgroundTask
import app.download.ui.EventBus
import app.download.ui.UiTask
import utils.UrlUtils
import app.player.listeners.MultiTask
import app.storage.sanitizeFileNameStrict
import app.storage.sanitizeFileName
import app.ui.actions.ConvertJob
import app.ui.actions.InfoDialog
import app.dialog.LinkEditorDialog
import app.tasks2.MediaUiUtils
import app.util2.StringUtils
import com.aio.video_downloader.R
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.DirectExecutor
import app.factory.MultiTaskSuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

// Holds several small callbacks; kind selects the one that runs.
class ActionRunner(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : BackgroundTask, UiTask, CallbackToFutureAdapter.Resolver<Any?> {
    /**
     * Fixes kind 9, the only kind attachCompleter() sends down the coroutine path. The block is
     * stored as it is and cast back there.
     */
    constructor(context: kotlin.coroutines.CoroutineContext, start: kotlinx.coroutines.CoroutineStart, block: suspend kotlinx.coroutines.CoroutineScope.() -> Any?) : this(
        9,
        context,
        start,
        block
    )

    /**
     * Every kind takes the file-name path, so callers must pass a String, a String and an
     * ActionHandler.
     */
    override fun execute() {
        when (kind) {
            else -> {
                val url = first as String
                val directory = second as String
                val callback = third as ActionHandler
                val fileNameRef = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                val urlFileName = UrlUtils.getFileNameFromUrl(url)
                fileNameRef.element = urlFileName
                // Falls back to the name taken from the URL path when the name taken from the URL
                // fails validation.
                if (!UrlUtils.isValidFileName(urlFileName)) {
                    fileNameRef.element = UrlUtils.getFileNameFromUrlPath(url)
                }
                val sanitized = sanitizeFileName(fileNameRef.element as String)
                // A null sanitize result becomes an empty base name rather than failing.
                fileNameRef.element = sanitizeFileNameStrict(sanitized ?: "")
                // Prefix the name with a running number until no file of that name exists
                val numberPrefix = Regex("^(\\d+)_")
                // Ends only when no file of that name exists in the directory. A name with no
                // digit prefix gets "1_", and a matched prefix n becomes n + 1.
                while (androidx.documentfile.provider.DocumentFile.fromFile(File(directory, fileNameRef.element as String)).exists()) {
                    val match = numberPrefix.find(fileNameRef.element as CharSequence)
                    var number = java.math.BigInteger.ONE
                    if (match != null) {
                        // The prefix is read as a BigInteger, so a prefix of any length is counted on.
                        val current = java.math.BigInteger(match.groupValues.get(1))
                        fileNameRef.element = numberPrefix.replaceFirst(fileNameRef.element as CharSequence, "")
                        number = current.add(java.math.BigInteger.ONE)
                    }
                    fileNameRef.element = "${number}_${fileNameRef.element}"
                }
                // Posts the holder, not the string, so the receiver reads the final name from
                // fileNameRef.element.
                EventBus.post(MultiTask(15, callback, fileNameRef))
            }
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            9 -> {
                val context = first as kotlin.coroutines.CoroutineContext
                val start = second as CoroutineStart
                val block = third as suspend CoroutineScope.() -> Any?
                val job = context.get(Job) as Job
                val cancelJob = Runnable { job.cancel(null) }
                // When the completer has no future left, no cancel listener is registered and the
                // job is still started below.
                completer.addCancellationListener(cancelJob, DirectExecutor.INSTANCE)
                CoroutineScope(context).launch(start = start) { MultiTaskSuspendLambda(block, completer).invoke(this) }
            }

            else -> {
                val executor = first as Executor
                val result = second as String
                val work = third as () -> Any?
                // Shared by the cancel listener and the runnable, so a cancel seen by one is seen
                // by the other.
                val cancelled = AtomicBoolean(false)
                val cancelListener = Runnable { cancelled.set(true) }
                completer.addCancellationListener(cancelListener, DirectExecutor.INSTANCE)
                executor.execute { if (!cancelled.get()) try { completer.set(work.invoke()) } catch (t: Throwable) { completer.setException(t) } }
                // Returned right away; the work runs later on the executor.
                result
            }
        }
    }

    override fun runOnUi() {
        when (kind) {
            1 -> {
                val optionsDialog = first as LinkEditorDialog
                val label = second as String
                val extra = third as String
                val activity = optionsDialog.activity
                val title = StringUtils.getAppString(R.string.title_high_quality)
                val url = optionsDialog.currentUrl
                ConvertJob(activity, title, url, url, null, label, url, true, extra, false, 0L, 12322).show()
            }

            6 -> {
                val progressDialog = first as TextView
                val title = second as String
                val showInfo = third as InfoDialog
                MediaUiUtils.stopAnimation(progressDialog)
                progressDialog.text = title
                // Keeps the dialog's stored title equal to the text just shown.
                showInfo.displayedTitle = title
            }

            else -> {
                val fileName = first as TextView
                val newCategory = second as String
                val showInfo = third as ConvertJob
                MediaUiUtils.stopAnimation(fileName)
                fileName.text = newCategory
                showInfo.displayedText = newCategory
            }
        }
    }
}
