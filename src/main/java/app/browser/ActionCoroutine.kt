package app.browser

import app.activity.callbacks.ActivityHook
import io.ktor.utils.io.ByteReadChannel
import android.content.Context
import app.util2.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import toasts.ToastUtils

// Shared coroutine body; `kind` selects the work run on `receiver`.
class ActionCoroutine(
    val receiver: Any,
    val label: Int,
    val kind: Int,
) {
    /**
     * label defaults to 0 for kinds that never read it; kind 0 treats it as a string resource.
     */
    constructor(receiver: Any, kind: Int) : this(receiver, 0, kind)

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            0 -> {
                val host = receiver as ActivityHook
                val msg = StringUtils.getAppString(label)
                // The toast is shown only when the resolved string is not blank.
                if (!msg.isNullOrBlank())
                    ToastUtils.showToast(host as Context, msg)
                Unit
            }

            // Kinds 4 and 8 return their result; the rest return Unit.
            4 -> (receiver as Deferred<*>).await()

            5 -> {
                (receiver as Flow<*>).collect()
                Unit
            }

            8 -> (receiver as ByteReadChannel).awaitContent(1)

            // Left-out kinds (see /work/tools/DROPPED.md) end here.
            else -> Unit
        }
    }
}
