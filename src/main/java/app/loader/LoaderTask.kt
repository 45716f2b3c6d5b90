package app.loader

import app.tasks2.MediaUiUtils
import app.ui.actions.UrlCopyHolder

/**
 * A loading step, run on the main thread. Kind 18 (VideoUrlTask, before its lookups) pulses the
 * info line of a found-video row while its link is read; the row's result stops it.
 */
class LoaderTask(private val target: Any?, kind: Int) : Runnable {
    override fun run() {
        MediaUiUtils.startPulseAnimation((target as UrlCopyHolder).infoView)
    }
}
