/*
 * ActionRunner groups several unrelated callbacks in one class. kind picks the branch, and each
 * branch casts the three untyped fields to the types it expects, so a mismatched kind and argument
 * set fails with a ClassCastException at run time. In execute(), kinds 3, 4 and 5 look up stored
 * browser content for a URL, and every other kind builds a free file name. Both paths hand their
 * results to the UI by posting tasks on EventBus. runOnUi() updates dialogs and text views, f()
 * binds work to a completer, and accept() and d() ignore kind.
 */
package app.action

import android.widget.TextView
import app.browser.BrowserManager
import app.browser2.BrowserFragment
import app.core.engines.browser.bookmarks.BookmarkModel
import app.core.engines.browser.history.HistoryModel
import app.download.FileNameCallback
import app.download.ui.BackgroundTask
import app.download.ui.EventBus
import app.download.ui.UiTask
import app.loader.LoaderTask
import app.network.UrlUtils
import app.player.listeners.MultiTask
import app.storage.getText
import app.storage.sanitizeFileBaseName
import app.storage.sanitizeFileName
import app.ui.actions.ConvertJob
import app.ui.actions.InfoDialog
import app.ui.click.BookmarkPresenter
import app.ui.click.BookmarkViewHolder
import app.ui.click.HistoryPresenter
import app.ui.click.HistoryViewHolder
import app.ui.main.MotherActivity
import app.ui.options.DownloadOptionsDialog
import app.util2.StringUtils
import com.aio.video_downloader.R
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

// Holds several small callbacks; kind selects the one that runs.
class ActionRunner(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : n1.g_2, BackgroundTask, g2.p_2, UiTask, t.i {
    /**
     * Fixes kind 9, the only kind that f() sends down the launch path. The block is stored cast to
     * og.i and cast back to xg.c_2 there.
     */
    constructor(context: mg.j_2, start: bk.b0_2, block: xg.c_2) : this(
        9,
        context,
        start,
        block as og.i
    )

    /**
     * Ignores kind, so the three fields must always hold these d2 types when this is called. It
     * forwards dispatcher.a, periodId and loadData to f on the argument.
     */
    override fun accept(o: Any?) {
        val dispatcher = first as d2.m0_2
        val periodId = second as d2.f0_2
        val loadData = third as d2.b0_2
        (o as d2.n0_2).f(dispatcher.a, periodId, loadData)
    }

    override fun execute() {
        when (kind) {
            3 -> {
                val fileName = first as BookmarkPresenter
                val newName = second as BookmarkModel
                val session = third as BookmarkViewHolder

                // Get the file path of the bookmarked URL
                val filePath =
                    BrowserManager.getInstance().getBrowserContent(newName.bookmarkUrl)
                // A null or empty path and a missing file both end the branch without a post, so
                // the UI is not updated.
                if (!filePath.isNullOrEmpty()) {
                    val fileToCheck = File(filePath)
                    if (fileToCheck.exists()) {
                        // If file exists, update UI
                        EventBus.post(g2.e_2(2, fileToCheck, fileName, session, newName))
                    }
                }
            }

            // This follows the same lookup as kind 3, but any Exception from the lookup or the
            // file check is swallowed, and nothing is posted.
            4 -> {
                val fileName = first as HistoryPresenter
                val newName = second as HistoryModel
                val session = third as HistoryViewHolder
                try {
                    val filePath =
                        BrowserManager.getInstance().getBrowserContent(newName.historyUrl)
                    if (!filePath.isNullOrEmpty()) {
                        val file = File(filePath)
                        if (file.exists()) {
                            // If the file exists, update the UI
                            EventBus.post(MultiTask(7, session, file))
                        }
                    }
                } catch (e: Exception) {
                    // Errors are ignored
                }
            }

            5 -> {
                val url = first as String
                val fragment = second as BrowserFragment
                val activity = third as MotherActivity
                // The LoaderTask is posted before the lookup, so it goes out whatever the result.
                // If the path is null or empty, it is the only post.
                EventBus.post(LoaderTask(fragment, 17))
                val filePath = BrowserManager.getInstance().getBrowserContent(url)
                if (!filePath.isNullOrEmpty()) {
                    val file = File(filePath)
                    if (file.exists()) {
                        EventBus.post(MultiTask(8, fragment, file))
                    } else {
                        EventBus.post(MultiTask(9, fragment, activity))
                    }
                }
            }

            else -> {
                // Example: if "clip.mp4" exists, the first pass makes "1_clip.mp4". If that exists
                // too, the prefix 1 is stripped and "2_clip.mp4" is tried. A name such as "007_x"
                // becomes "8_x", because the leading zeros are lost.
                val url = first as String
                val directory = second as String
                val callback = third as FileNameCallback
                val fileNameRef = kotlin.jvm.internal.a0_2()
                val urlFileName = UrlUtils.getFileNameFromUrl(url)
                fileNameRef.a = urlFileName
                // If the name taken from the URL fails validation, the name taken from the URL
                // path is used.
                if (!UrlUtils.isValidFileName(urlFileName)) {
                    fileNameRef.a = UrlUtils.getFileNameFromUrlPath(url)
                }
                val sanitized = sanitizeFileName(fileNameRef.a as String)
                // A null result from the first sanitizer becomes an empty string before the
                // base-name sanitizer runs.
                fileNameRef.a = sanitizeFileBaseName(sanitized ?: "")
                // Prefix the name with a running number until no file of that name exists
                val numberPrefix = vj.j_2("^(\\d+)_")
                while (androidx.documentfile.provider.a_2.g(File(directory, fileNameRef.a as String)).a.exists()) {
                    val match = vj.j_2.a(numberPrefix, fileNameRef.a as CharSequence)
                    var number = java.math.BigInteger.ONE
                    if (match != null) {
                        // The prefix is read as a BigInteger, so a prefix of any length is counted on.
                        val current = java.math.BigInteger((match.l() as vj.g_2).get(1) as String)
                        fileNameRef.a = numberPrefix.d(fileNameRef.a as CharSequence)
                        number = current.add(java.math.BigInteger.ONE)
                    }
                    fileNameRef.a = "${number}_${fileNameRef.a}"
                }
                // Posts the holder, not the string, so the receiver reads the final name from
                // fileNameRef.a.
                EventBus.post(MultiTask(15, callback, fileNameRef))
            }
        }
    }

    /**
     * Ignores kind. It adds one entry per index from 0 until group.a and reads supports[i] for
     * each, so supports must have at least group.a elements.
     */
    override fun d(
        index: Int, group: k1.u0, supports: IntArray
    ): za.i1_2 {
        val parameters = first as g2.l_2
        val firstText = second as String
        val secondText = third as String
        val builder = za.k0_2.i()
        for (i in 0 until group.a) {
            builder.a(g2.o_2(index, group, i, parameters, supports[i], firstText, secondText))
        }
        return builder.f()
    }

    override fun f(completer: t.h_2): Any? {
        return when (kind) {
            9 -> {
                val context = first as mg.j_2
                val start = second as bk.b0_2
                val block = third as og.i
                // The context must carry a job under this key, or the cast throws.
                val job = context.get(bk.f1_2.a) as bk.g1
                val cancelJob = r1.f0_2(job, 13)
                // When completer.c is null, no cancel listener is registered, but the block is
                // still launched below.
                completer.c?.a(cancelJob, z4.k_2.INSTANCE)
                bk.d0_2.z(bk.d0_2.b(context), null, start, a5.p0_2(block as xg.c_2, completer, null), 1)
            }

            else -> {
                val executor = first as Executor
                val result = second as String
                val work = third as xg.a_2
                // The flag is shared by the cancel listener and the runnable handed to the
                // executor.
                val cancelled = AtomicBoolean(false)
                val cancelListener = z4.o_2(cancelled, 0)
                completer.c?.a(cancelListener, z4.k_2.INSTANCE)
                executor.execute(z4.p_2(cancelled, completer, work, 0))
                // The preset string is returned whatever work produces.
                result
            }
        }
    }

    override fun runOnUi() {
        when (kind) {
            1 -> {
                val optionsDialog = first as DownloadOptionsDialog
                val label = second as String
                val extra = third as String
                val activity = optionsDialog.activity
                val title = getText(R.string.title_high_quality)
                val url = optionsDialog.sourceUrl
                ConvertJob(activity, title, url, url, null, label, url, true, extra, false, 0L, 12322).show()
            }

            6 -> {
                val progressDialog = first as TextView
                val title = second as String
                val showInfo = third as InfoDialog
                // setDownloadingText runs first, and the view's text is then replaced by title.
                // The dialog field gets the same title, so both stay in step.
                StringUtils.setDownloadingText(progressDialog)
                progressDialog.text = title
                showInfo.displayedTitle = title
            }

            else -> {
                val fileName = first as TextView
                val newCategory = second as String
                val showInfo = third as ConvertJob
                // The text view and ConvertJob.displayedText both end up holding newCategory.
                StringUtils.setDownloadingText(fileName)
                fileName.text = newCategory
                showInfo.displayedText = newCategory
            }
        }
    }
}
