/*
 * startTimer runs a mode-0 DownloadInfoTimer with the listener held only weakly. It uses one value
 * as both duration and interval, so only the final onComplete matters.
 */
package app.download.ui

import app.core.AIOApp
import java.lang.ref.WeakReference

abstract class InfoTimerStarter {

    companion object {
        @JvmStatic
        fun startTimer(millisInFuture: Int, listener: CompletionListener) {
            val weakRef = WeakReference(listener)
            val millis = millisInFuture.toLong()
            DownloadInfoTimer(weakRef, millis, millis).start()
        }

        init{
            AIOApp.instance
        }
    }
}
