package app.dialog

import android.content.DialogInterface
import p6.VideoUrlInterceptor

/** Stop action of the "analyzing the link" dialog of a VideoUrlInterceptor (kind 3). */
class DialogStopAction(
    val interceptor: VideoUrlInterceptor,
    kind: Int,
) : DialogCallback(interceptor, kind) {

    override fun onCancel(dialog: DialogInterface?) {
        when (kind) {
            3 -> {
                // The analysis runs on to its end, but its result is dropped (AsyncTaskLambda
                // checks isRunning), and a new analysis may start at once.
                interceptor.isRunning = false
                interceptor.isIntercepting = false
            }
            else -> super.onCancel(dialog)
        }
    }
}
