/*
 * Runs one of eleven coroutine actions on receiver, chosen by kind. Each branch casts receiver to
 * the type its kind requires, so a mismatch throws ClassCastException only when the action is
 * invoked. Kinds 4, 6, 7 and 8 return a value, and the other kinds return Unit. label is read only
 * by kind 0, as a string resource id, and by kind 9, as its fill threshold.
 */
package app.browser

import android.content.Intent
import android.view.View
import app.ui.main.MotherActivity
import app.ui.others.startup.OpeningActivity
import auth.AuthClient
import auth.AuthClientImpl
import com.aio.video_downloader.R
import com.airbnb.lottie.LottieAnimationView
import config.LogConfig
import app.activity.callbacks.ActivityHook
import io.ktor.utils.io.j0_2
import io.ktor.utils.io.t_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import levels.LogLevel
import prefs.PrefsStore
import repository.Repository
import res.ResUtil
import streams.SourceChannel
import text.StringUtil
import toast.ToastUtil
import work.PendingTask
import work.TaskRunner
import java.io.EOFException

// Shared coroutine body; `kind` selects the work run on `receiver`.
class ActionCoroutine(
    val receiver: Any,
    val label: Int,
    val kind: Int,
) {
    constructor(receiver: Any, kind: Int) : this(receiver, 0, kind)

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            0 -> {
                val host = receiver as ActivityHook
                val msg = ResUtil.getString(label)
                if (!StringUtil.isNullOrBlank(msg))
                    // Blank or missing text shows no toast, and nothing shows either when toastNow
                    // returns null.
                    ToastUtil.toastNow(host, msg)?.show()
                Unit
            }

            1 -> {
                (receiver as PendingTask).execute()
                Unit
            }

            2 -> {
                (receiver as TaskRunner).start()
                Unit
            }

            3 -> {
                val host = receiver as OpeningActivity
                // Kind 3 waits 1.2 s, then hides the loading animation if it is still visible and
                // pauses it.
                delay(1200L)
                val current = host.getSafeActivity()
                if (current != null) {
                    val view = current.findViewById<LottieAnimationView>(R.id.img_loading_lottie_anim)
                    if (view != null && view.visibility == View.VISIBLE) {
                        view.animate().alpha(0.0f).setDuration(300L)
                        view.visibility = View.INVISIBLE
                    }
                    view?.pauseAnimation()
                }
                // The activity is fetched again after the delay; if it is gone, MotherActivity is
                // not started and host is not finished.
                val starter = host.getSafeActivity()
                if (starter != null) {
                    val intent = Intent(starter, MotherActivity::class.java)
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MotherActivity in the task
                    // instead of stacking a new copy.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    host.startActivity(intent)
                    com.bumptech.glide.e_2.b(host.getSafeActivity())
                    host.finish()
                }
                Unit
            }

            4 -> (receiver as Deferred<*>).await()

            5 -> {
                (receiver as Flow<*>).collect()
                Unit
            }

            // Takes only the first stored snapshot; a flow that ends without emitting yields an
            // empty map rather than null.
            6 -> (receiver as PrefsStore).dataStore.data.firstOrNull()?.asMap() ?: emptyMap()

            7 -> (receiver as Repository).source.fetch()

            8 -> (receiver as t_2).b(1)

            9 -> {
                val mval = this.label
                val that = receiver as SourceChannel
                val source = that.source
                val sink = that.buffer

                // Fill the buffer until it holds at least `mval` bytes or the source is exhausted
                var ms = 0L
                // ms is set to -1 before each read, so an EOFException or a read that returns -1
                // leaves it at -1 and stops the loop. Because ms starts at 0, the first check
                // passes.
                while (com.bumptech.glide.e_2.n(sink) < mval && ms >= 0L) {
                    ms = -1L
                    try {
                        ms = source.read(sink, Long.MAX_VALUE)
                    } catch (e: EOFException) {
                    }
                }

                // Cleanup runs only on exhaustion. When the threshold is reached with ms at 0 or
                // more, the source stays open and the job keeps running.
                if (ms == -1L) {
                    source.close()
                    that.job.complete()
                    that.closed = j0_2(null)
                }
                Unit
            }

            else -> {
                val client = receiver as AuthClient
                val impl = client as AuthClientImpl
                val loaded = impl.loadSession(impl.config.sessionKey, false)
                val debug = LogLevel.DEBUG
                if (!loaded) {
                    val logger = AuthClient.logger
                    // When the logger has no level of its own, the configured default applies, and
                    // the message is logged only when DEBUG is at or above that level.
                    val level = logger.level ?: LogConfig.defaultLevel
                    if (debug >= level) {
                        logger.log(debug, null, "No session found, not starting auto refresh")
                    }
                } else {
                    val logger = AuthClient.logger
                    val level = logger.level ?: LogConfig.defaultLevel
                    if (debug >= level) {
                        logger.log(debug, null, "Session found, auto refresh started")
                    }
                }
                // This call runs whether or not a session loaded.
                com.bumptech.glide.e_2.q(client)
                Unit
            }
        }
    }
}
