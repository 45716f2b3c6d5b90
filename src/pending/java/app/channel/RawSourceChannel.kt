/*
 * Adapts a ByteSource into a channel that reads into one PacketReader buffer on demand. b(min)
 * fills that buffer through readAction on a context made of the parent, a child job and an action
 * receiver. A read failure or a call to d records closedCause, after which later reads return at
 * once. d acts only on its first call: it cancels the child job, closes the source and wraps the
 * cause in an IOException. e() is true only when closed and the buffer is exhausted.
 */
package app.channel

import bytes.ByteSource
import bytes.PacketReader
import com.bumptech.glide.e_2
import context.ExecutionContext
import coroutine.ActionReceiver
import coroutine.ChildJob
import coroutine.CoroutineLauncher
import coroutine.JobHandle
import coroutine.JobKey
import io.ktor.utils.io.i0
import io.ktor.utils.io.j0_2
import io.ktor.utils.io.t_2
import java.io.IOException
import java.util.concurrent.CancellationException

internal class RawSourceChannel(
    private val source: ByteSource,
    parent: ExecutionContext
) : t_2 {
    private var closedCause: j0_2? = null

    private val buffer = PacketReader()

    private val job = ChildJob(parent[JobKey] as JobHandle)
    val coroutineContext: ExecutionContext =
        parent + job + ActionReceiver("RawSourceChannel")

    override suspend fun b(min: Int): Boolean {
        // Once the channel is closed, this returns true without touching the source.
        if (closedCause != null) return true
        CoroutineLauncher.readAction(coroutineContext) {
            if (closedCause != null) return@readAction
            try {
                source.readAtLeast(buffer, min.toLong())
            } catch (cause: Throwable) {
                closedCause = j0_2(cause)
                throw cause
            }
        }
        if (e_2.n(buffer) < min) return false
        return true
    }

    override fun c(): PacketReader {
        return buffer
    }

    override fun d(cause: Throwable) {
        if (closedCause != null) return

        job.cancel(CancellationException(cause.message ?: "Channel was cancelled").apply {
            initCause(cause)
        })
        source.close()
        closedCause = j0_2(
            IOException(
                cause.message ?: "Channel was cancelled",
                cause
            )
        )
    }

    override fun e(): Boolean = closedCause != null && buffer.isExhausted()

    override fun a(): Throwable? {
        return closedCause?.a(i0.b)
    }
}
