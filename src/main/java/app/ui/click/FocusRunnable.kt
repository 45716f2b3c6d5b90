package app.ui.click

import app.download.ui.CompletionListener
import app.tasks2.MediaUiUtils
import app.ui.main.fragments.browser.activities.BookmarksActivity

/**
 * Runs after a delay on behalf of the bookmarks screen. Kind 0 puts the focus in the search field
 * that was just shown and brings up the keyboard.
 */
class FocusRunnable(private val activity: BookmarksActivity, private val kind: Int) : CompletionListener {

    override fun onComplete() {
        when (kind) {
            0 -> MediaUiUtils.showKeyboard(activity.selfRef, activity.editTextSearchField)
        }
    }
}
