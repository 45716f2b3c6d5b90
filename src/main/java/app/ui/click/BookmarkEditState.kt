package app.ui.click

import android.widget.EditText
import app.browser.DialogBuilder
import app.core.engines.browser.bookmarks.BookmarkModel
import app.factory.WorkActionDispatcher
import app.tasks2.MediaUiUtils
import app.ui.main.fragments.browser.activities.BookmarksActivity
import com.aio.video_downloader.R
import toasts.ToastUtils
import java.lang.ref.WeakReference

/**
 * The edit dialog of one bookmark (name and URL). The dialog (WorkActionDispatcher 11) is built on
 * first use; its save button (ActionClickListener 0) checks the fields, saves the bookmark and
 * calls [onResult] with true.
 */
class BookmarkEditState(bookmarksActivity: BookmarksActivity?, val onResult: ((Boolean) -> Any?)?) {
    /** Only the activity itself is stored, because the weak reference is dereferenced at once. */
    val activity: BookmarksActivity? = WeakReference(bookmarksActivity).get()

    /** The bookmark being edited; set before the dialog is built, because the save reads it. */
    var bookmark: BookmarkModel? = null

    private val dialog = lazy(WorkActionDispatcher(this, 11))

    /** A tap on a field's container selects its text and shows the keyboard. */
    fun submit(editText: EditText?) {
        editText?.selectAll()
        MediaUiUtils.showKeyboard(activity, editText)
    }

    fun show(bookmarkModel: BookmarkModel) {
        try {
            bookmark = bookmarkModel
            val builder = dialog.value as DialogBuilder
            val view = builder.root()
            view.findViewById<EditText>(R.id.edit_field_name)!!.setText(bookmarkModel.bookmarkName)
            view.findViewById<EditText>(R.id.edit_field_url)!!.setText(bookmarkModel.bookmarkUrl)
            if (!builder.isShowing() && activity != null && activity.isForeground()) builder.show()
        } catch (e: Exception) {
            activity?.vibrate(50)
            ToastUtils.show(activity, R.string.title_something_went_wrong)
        }
    }
}
