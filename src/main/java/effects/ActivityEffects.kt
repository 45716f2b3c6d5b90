package effects

import app.core.bases.BaseActivity

object ActivityEffects {
    /** A short vibration that marks a refused action. */
    @JvmStatic
    fun play(activity: BaseActivity) {
        activity.vibrate(50)
    }
}
