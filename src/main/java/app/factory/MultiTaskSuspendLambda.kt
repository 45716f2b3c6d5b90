/*
 * Holds up to three captured values plus a case number, and when invoked as a suspend function
 * runs one of several unrelated jobs chosen by that number. The secondary constructors fix the
 * number for some argument shapes (8, 9 and 19) and take it from the caller for the rest. Each
 * case casts receiver, first and second back to the types it needs, and casts the invocation
 * argument to a scope or collector. A constructor whose values don't fit the chosen case fails
 * with ClassCastException only when invoked. Numbers with no case return Unit and do nothing.
 */
package app.factory

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.lifecycleScope
import app.ui.privatefiles.PrivateFilesFragment
import app.storage.StorageInfoLambda
import app.tasks.TaskLambda
import app.ui.main.MotherActivity
import app.tasks2.MediaUiUtils
import com.aio.video_downloader.R
import java.text.BreakIterator
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The three Any? fields mean different things in each case. For example, in case 3 the receiver is
 * the text, first is the TextView and second is the callback. position is stored but no case here
 * reads it.
 */
@OptIn(InternalCoroutinesApi::class)
@Suppress("UNCHECKED_CAST")
class MultiTaskSuspendLambda private constructor(
    private val caseIndex: Int,
    private val receiver: Any?,
    private val first: Any?,
    private val second: Any?,
    private val position: Int
) : suspend (Any?) -> Any? {

    /**
     * Fixes the case to 8. The deferred goes into first and the block into second.
     */
    constructor(deferred: CompletableDeferred<Any?>, block: suspend CoroutineScope.() -> Any?) :
        this(8, null, deferred, block, 0)

    /**
     * Fixes the case to 9. The upstream flow goes into first and the predicate-style transform
     * into second.
     */
    constructor(flow: Flow<Any?>, transform: suspend FlowCollector<Any?>.(Any?) -> Boolean) :
        this(9, null, flow, transform, 0)

    /**
     * The caller supplies the case number, and all three value slots are filled.
     */
    constructor(receiver: Any?, first: Any?, second: Any?, caseIndex: Int) :
        this(caseIndex, receiver, first, second, 0)

    /**
     * Like the four-argument form, but the receiver slot is left null, so cases that read the
     * receiver cannot use this form.
     */
    constructor(first: Any?, second: Any?, caseIndex: Int) :
        this(caseIndex, null, first, second, 0)

    /**
     * Fixes the case to 19. The block goes into first and the completer into second, which is the
     * reverse of the parameter order.
     */
    constructor(block: suspend CoroutineScope.() -> Any?, completer: CallbackToFutureAdapter.Completer<Any?>) :
        this(19, null, block, completer, 0)

    /**
     * value is whatever the caller passes in. Cases 8 and 19 cast it to a CoroutineScope and case
     * 9 casts it to a FlowCollector. Every branch in this version returns Unit.
     */
    override suspend fun invoke(value: Any?): Any? {
        when (caseIndex) {
            3 -> {
                val p2 = receiver as String
                val sb = SpannableStringBuilder(p2)
                // A character instance steps over user-perceived characters, so a span never cuts
                // through a surrogate pair or a letter with a combining mark. For "aé漢" the
                // clusters are [0,1), [1,2) and [2,3), and only [2,3) gets shrunk.
                val instance = BreakIterator.getCharacterInstance(Locale.getDefault())
                instance.setText(p2)
                var first = instance.first()
                var next = instance.next()
                // Shrinks every character cluster that holds a non-Latin, non-space character
                while (next != -1) {
                    val substring = p2.substring(first, next)
                    for (i in 0 until substring.length) {
                        val ch = substring[i]
                        // Digits and punctuation belong to the COMMON script, and combining marks
                        // belong to INHERITED. Neither is LATIN, so "a1" also shrinks the "1", and
                        // a cluster of e plus a combining accent is shrunk as well.
                        if (!Character.isSpaceChar(ch) && Character.UnicodeScript.of(ch.code) != Character.UnicodeScript.LATIN) {
                            try {
                                sb.setSpan(
                                    RelativeSizeSpan(0.8f), first, next,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            } catch (e2: Exception) {
                                // If setting a span fails, that cluster is left at full size and
                                // the loop goes on with the next one.
                                e2.toString()
                            }
                            // One span per cluster is enough, so the scan of that cluster stops at
                            // the first matching character.
                            break
                        }
                    }
                    first = next
                    next = instance.next()
                }
                val textView = this.first as TextView
                val callback = second as (Any?) -> Any?
                withContext(Dispatchers.Main) { TaskLambda(1, textView, sb, callback).execute() }
                return Unit
            }
            // Passes the block's outcome on to the deferred. runCatching also catches
            // CancellationException, so a cancelled block completes the deferred exceptionally and
            // nothing is thrown here.
            8 -> {
                val scope = value as CoroutineScope
                val deferred = first as CompletableDeferred<Any?>
                val blockResult = runCatching { (second as suspend CoroutineScope.() -> Any?).invoke(scope) }
                val error = blockResult.exceptionOrNull()
                if (error == null) {
                    // On success getOrNull returns the block's value, and that value may itself be
                    // null.
                    deferred.complete(blockResult.getOrNull())
                } else {
                    deferred.completeExceptionally(error)
                }
                return Unit
            }
            // Emits the upstream items into this collector until the transform returns false, and
            // then stops collecting upstream.
            9 -> {
                val collector = value as FlowCollector<Any?>
                val transform = second as suspend FlowCollector<Any?>.(Any?) -> Boolean
                collector.emitAll((first as Flow<Any?>).transformWhile(transform))
                return Unit
            }
            // Both receiver and second are cast to PrivateFilesFragment. The first one starts the
            // storage-info load, and the second decides whether the layout is swapped after the
            // delay.
            11 -> {
                val fragment = receiver as PrivateFilesFragment
                val view = first as View
                try {
                    val activity: MotherActivity? = fragment.motherActivity
                    if (activity != null) {
                        // The load runs on IO inside the activity's lifecycle scope, so it is
                        // cancelled with the activity. When motherActivity is null, no load is
                        // started.
                        activity.lifecycleScope.launch(Dispatchers.IO, block = StorageInfoLambda(view, fragment))
                    }
                } catch (e: Exception) {
                    MediaUiUtils.hideWithDefaults(view.findViewById(R.id.txt_device_storage_info))
                    MediaUiUtils.hideWithFade(view.findViewById(R.id.container_bottom_storage_info), false, 300L)
                }
                // Waits 700 ms, then swaps the loading layout for the main layout, but only when
                // the fragment has reached RESUMED and the layout view exists.
                delay(700L)
                if ((second as PrivateFilesFragment).isResumed) {
                    val layout = fragment.view
                    if (layout != null) {
                        MediaUiUtils.hideWithFade(layout.findViewById(R.id.container_layout_loading), true, 300L)
                        MediaUiUtils.showWithFade(layout.findViewById(R.id.container_main_layout), true, 300L)
                    }
                }
                return Unit
            }
            // Bridges a suspend block to a CallbackToFutureAdapter completer. The
            // CancellationException catch has to come before Throwable: coroutine cancellation
            // uses this same JVM type, and it must mark the future cancelled rather than failed.
            19 -> {
                val completer = second as CallbackToFutureAdapter.Completer<Any?>
                val scope = value as CoroutineScope
                try {
                    completer.set((first as suspend CoroutineScope.() -> Any?).invoke(scope))
                } catch (e: CancellationException) {
                    completer.setCancelled()
                } catch (e: Throwable) {
                    completer.setException(e)
                }
                return Unit
            }
            else -> {
                // Unknown case numbers do nothing and return Unit.
                return Unit
            }
        }
    }
}
