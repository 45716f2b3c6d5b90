package ui.download.location

import android.widget.RadioButton
import android.widget.RadioGroup
import app.browser.DialogBuilder
import app.core.AIOApp
import app.core.bases.BaseActivity
import regions.ContentRegions
import java.lang.ref.Reference

/**
 * State of the content-region dialog: the activity it belongs to, the dialog (built on first use)
 * and the callback run once a region is saved.
 */
class ActivityHolder(val kind: Int) {
    var activityRef: Reference<*>? = null
    lateinit var dialogDelegate: Lazy<Any?>
    var callback: Any? = null

    val dialog: DialogBuilder
        get() = dialogDelegate.value as DialogBuilder

    @JvmName("dialogBuilder")
    fun getDialog(): DialogBuilder = dialog

    companion object {
        /**
         * Adds one radio button per region to the container, its id being the region's index;
         * the saved region is checked.
         */
        @JvmStatic
        fun bindOptions(state: ActivityHolder, activity: BaseActivity, container: RadioGroup) {
            val saved = AIOApp.aioSettings.userSelectedContentRegion
            ContentRegions.regions.forEachIndexed { index, region ->
                val button = RadioButton(activity)
                button.id = index
                button.text = region.second
                container.addView(button)
                if (region.first == saved) container.check(index)
            }
        }
    }
}
