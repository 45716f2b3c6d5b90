package localization

import android.app.Activity

/**
 * Runs a step of a locale switch on an activity. Kind 1 hands it the new configuration: a
 * BaseActivity then shows the language transition screen (LanguagePrepareActivity, 500 ms) while
 * LocaleActivityImpl recreates it, so its views are built again in the new locale.
 */
class LocaleRecreateTask(
    private val activity: Activity,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            1 -> if (!activity.isFinishing && !activity.isDestroyed) activity.onConfigurationChanged(activity.resources.configuration)
        }
    }
}
