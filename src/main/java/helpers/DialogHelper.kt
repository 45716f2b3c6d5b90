package helpers

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Dialog support of one activity. The activity is held weakly, so a helper kept past onDestroy
 * does not keep the activity alive.
 */
class DialogHelper(activity: Activity) {
    private val activityRef = WeakReference(activity)

    /**
     * Null once the activity is gone or finishing, when no dialog may be shown on it.
     */
    val activity: Activity?
        get() = activityRef.get()?.takeUnless { it.isFinishing }
}
