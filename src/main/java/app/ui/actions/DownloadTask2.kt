package app.ui.actions

import app.core.bases.BaseActivity
import java.lang.ref.WeakReference

/**
 * A download prompt for one link: the activity it was opened from, held weakly so a closed
 * screen is not kept alive, and the local thumbnail the prompt shows.
 */
class DownloadTask2(activity: BaseActivity?) {
    private val activityRef = WeakReference(activity)

    /** The activity of the prompt, or null once it is gone. */
    val activity: BaseActivity?
        get() = activityRef.get()

    /** Path of the thumbnail file shown in the prompt, once one is loaded. */
    var thumbnailPath: String? = null
}
