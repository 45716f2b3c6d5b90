package app.ui.click

import app.tasks2.MediaUiUtils
import app.ui.main.fragments.browser.activities.BookmarksActivity
import com.aio.video_downloader.R
import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread steps of the bookmarks screen. Kind 0 closes the search bar: the search icon comes
 * back, the keyboard and the bar hide, and the list shows every bookmark again.
 * The null of the callers is the continuation slot.
 */
class MediaType(
    private val activity: BookmarksActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                activity.buttonActionbarSearchImg.setImageResource(R.drawable.ic_button_actionbar_search)
                MediaUiUtils.hideKeyboard(activity, activity.editTextSearchField)
                MediaUiUtils.hideWithDefaults(4, activity.containerSearchLayout, true)
                activity.editTextSearchField.setText("")
                activity.navigator.load(null)
            }
        }
    }
}
