package app.ui.click

import android.view.View
import android.widget.EditText
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.settings.AIOSettings
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import app.browser.DialogBuilder
import app.ui.actions2.SettingsUiHelper
import toasts.ToastUtils
import urls.isValid
import urls.normalizeURL

/**
 * One listener serves several dialogs, and mode picks the branch. The four untyped slots are cast
 * per mode, so a slot of the wrong type fails with ClassCastException on the click, not when the
 * listener is built.
 */
class ActionClickListener private constructor(
    val mode: Int,
    val input: Any?,
    val context: Any?,
    val dialog: Any?,
    val owner: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            5 -> {
                val urlInput = input as EditText
                val selfHolder = owner as SettingsUiHelper
                val dialog = dialog as DialogBuilder
                val context = context as MotherActivity
                var url = urlInput.text.toString()

                if (url.isValid()) {
                    // If normalisation returns null, the validated raw text is saved as entered.
                    url.normalizeURL()?.let { url = it }

                    "Homepage updated to: $url"

                    // update storage
                    val aioSettings: AIOSettings = AIOApp.settings
                    aioSettings.browserDefaultHomepage = url
                    aioSettings.updateInStorage()

                    // update ui
                    dialog.dismiss()
                    ToastUtils.show(context, R.string.title_successful)
                } else {
                    // Invalid input keeps the dialog open and gives a short vibration.
                    context.vibrate(20)
                    ToastUtils.show(context, R.string.title_invalid_url)
                }
            }

            else -> {
            }
        }
    }

    /**
     * This puts activity into the context slot and editField into the owner slot. Modes 5 and 6
     * read an activity there. Modes 0 and 1 cast that slot to EditText, so they need the general
     * constructor.
     */
    constructor(
        aiImage: EditText,
        editField: Any?,
        window: DialogBuilder,
        activity: BaseActivity,
        modeIndex: Int
) : this(modeIndex, aiImage, activity, window, editField)

    /**
     * Parameters come in a different order from the primary constructor: owner first and mode
     * last. Callers must follow this order.
     */
    constructor(
        owner: Any?,
        input: Any?,
        context: Any?,
        dialog: Any?,
        mode: Int
    ) : this(mode, input, context, dialog, owner)

}
