package dialogs

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import app.browser.DialogBuilder
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.factory.WorkActionDispatcher
import app.tasks2.ClickDispatcher
import com.aio.video_downloader.R
import java.lang.ref.WeakReference

/**
 * The app-language dialog: the activity it belongs to, the dialog (dialog_language_pick_1, built
 * on first use by WorkActionDispatcher 27) and what to run once a language is chosen.
 */
class LanguageDialogHolder(activity: BaseActivity) {
    val activityRef = WeakReference(activity)
    var onSelected: ((Any?) -> Any?)? = null

    val dialog: DialogBuilder by lazy {
        (WorkActionDispatcher(arg = this, opcode = 27).invoke() as DialogBuilder).also { bindOptions(it.getView()) }
    }

    @JvmName("dialogBuilder")
    fun getDialog(): DialogBuilder = dialog

    /**
     * One radio button per language, its id being the language's index, the saved one checked;
     * the positive button applies the checked one (ClickDispatcher 24).
     */
    private fun bindOptions(view: View) {
        val container = view.findViewById<RadioGroup>(R.id.language_options_container)!!
        val saved = AIOApp.aioSettings.userSelectedUILanguage
        AIOApp.languageOptions.languages.forEachIndexed { index, option ->
            option as Pair<*, *>
            container.addView(RadioButton(view.context).apply { id = index; text = option.second as String })
            if (option.first == saved) container.check(index)
        }
        view.findViewById<View>(R.id.btn_dialog_positive_container)!!
            .setOnClickListener(ClickDispatcher(24, this, view))
    }
}
