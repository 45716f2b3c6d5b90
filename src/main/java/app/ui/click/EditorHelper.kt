/*
 * Keeps the state behind two edit dialogs in five untyped fields, whose meaning depends on which
 * constructor filled them, as recorded in kind. With kind 0, model holds the result callback, host
 * the HistoryActivity and binding a lazily built dialog. showHistoryEditor stores the chosen
 * HistoryModel in target and fills the dialog, and ActionClickListener mode 1 reads these fields
 * back on save. With kind 4, model holds the download, host a callback, target the activity and
 * binding a ready DialogBuilder that showFileRenamer fills and shows. Each method must run on an
 * instance built by the matching constructor, or its casts fail.
 */
package app.ui.click

import android.view.View
import android.widget.EditText
import app.core.engines.browser.history.HistoryModel
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.activities.HistoryActivity
import com.aio.video_downloader.R
import app.browser.DialogBuilder
import app.factory.WorkActionDispatcher
import app.convert.ViewClickHandler
import listeners.EditTextClickListener
import app.tasks2.MediaUiUtils
import tasks.KeyboardTask
import toasts.ToastUtils
import app.download.ui.InfoTimerStarter
import app.download.ui.LogHelper
import java.lang.ref.WeakReference

class EditorHelper {
    var kind = 0
    var model: Any? = null
    var target: Any? = null
    var host: Any? = null
    var binding: Any? = null


    /**
     * get() is called at once, so host ends up holding an ordinary strong reference to the
     * activity.
     */
    constructor(historyActivity: HistoryActivity, listener: ((Boolean) -> Any?)?) {
        this.kind = 0
        this.model = listener
        LogHelper(EditorHelper::class.java)
        this.host = WeakReference(historyActivity).get()
        // The dialog sits inside lazy, so it is built on the first binding.value access in
        // showHistoryEditor.
        this.binding = lazy(WorkActionDispatcher(this, 12))
    }

    /**
     * Selects the whole content and asks for the keyboard on the host activity; a null editText is
     * still passed to showKeyboard.
     */
    fun selectAllText(editText: EditText?) {
        editText?.focusable
        editText?.selectAll()
        MediaUiUtils.showKeyboard(this.host as HistoryActivity?, editText)
    }

    fun showHistoryEditor(historyModel: HistoryModel) {
        val dialog = this.binding as Lazy<DialogBuilder>
        val historyActivity = this.host as HistoryActivity?

        try {
            // target is set before the views are looked up, so a later save in ActionClickListener
            // mode 1 edits this entry even if a step below throws.
            this.target = historyModel

            val view = dialog.value.root()
            // A missing view makes !! throw, and the catch below turns that into a 50 ms vibration
            // and a "something went wrong" toast.
            val urlEditText = view.findViewById<EditText>(R.id.edit_field_url)!!
            val nameEditText = view.findViewById<EditText>(R.id.edit_field_name)!!

            nameEditText.setText(historyModel.historyTitle)
            urlEditText.setText(historyModel.historyUrl)

            // The dialog is shown only when it is not already visible and the activity is in the
            // foreground; otherwise the fields are refilled but nothing appears.
            if (!dialog.value.isShowing() && historyActivity != null && historyActivity.isForeground()) {
                dialog.value.show()
            }
        } catch (e: Exception) {
            historyActivity?.vibrate(50)
            ToastUtils.show(
                historyActivity,
                R.string.title_something_went_wrong
            )
        }
    }

    /**
     * Works only with kind 4 fields: target must be the activity and binding a DialogBuilder. With
     * a null activity the method does nothing.
     */
    fun showFileRenamer(downloadModel: DownloadDataModel) {
        val mother = this.target as MotherActivity?
        if (mother != null) {
            // model is replaced by the passed download, so later steps see this file rather than
            // the one given to the constructor.
            this.model = downloadModel

            val builder = (this.binding as DialogBuilder)
            val fileNameLayout = builder.root().findViewById<View>(R.id.edit_field_file_name_container)!!
            val fileNameEditText = builder.root().findViewById<EditText>(R.id.edit_field_file_name)!!

            var name = downloadModel.fileName
            try {
                // Cuts at the last dot: "clip.part.mp4" becomes "clip.part". A leading dot gives index
                // 0, so ".nomedia" is kept whole.
                val index = name.lastIndexOf('.')
                if (index > 0) {
                    name = name.substring(0, index)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            fileNameEditText.setText(name)
            fileNameLayout.setOnClickListener(EditTextClickListener(fileNameEditText, 5))

            builder.show()
            // The keyboard task starts on a 200 ms timer after show(), not in the same step.
            InfoTimerStarter.startTimer(200, KeyboardTask(fileNameEditText, mother))
        }
    }

    /**
     * The DialogBuilder is created even for a null activity, but the layout and listener are set
     * only for a real one; showFileRenamer's null check on target keeps the bare builder from
     * being shown.
     */
    constructor(activity: MotherActivity?, downloadDataModel: DownloadDataModel, callback: (() -> Unit)?) {
        this.kind = 4
        this.model = downloadDataModel
        this.host = callback
        val motherActivity = WeakReference(activity).get()
        this.target = motherActivity
        val builder = DialogBuilder(motherActivity)
        this.binding = builder
        if (motherActivity != null) {
            builder.setLayout(R.layout.frag_down_2_file_renamer_1)
            builder.setListener(ViewClickHandler(3, builder, motherActivity, this))
        }
    }

    /**
     * Kind 8 stores the first, second and fourth strings in model, host and target and leaves
     * binding null.
     */
    constructor(first: String?, second: String?, unused: String?, fourth: String?) {
        this.kind = 8
        this.model = first
        this.host = second
        this.target = fourth
        this.binding = null
    }
}
