package app.ui.home

import android.content.Intent
import android.view.View
import app.convert.ClickHandler

/**
 * The buttons of the home page, selected by kind: 0 browsing history, 1 bookmarks, 2 the
 * downloads page, 3 the "how to download" guide, 4 the active downloads list.
 */
class HomeClickListener(private val fragment: HomeFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        val mother = fragment.motherActivity ?: return
        when (kind) {
            // Opened for a result: an entry picked there comes back to MotherActivityResultCallback.
            0 -> mother.resultLauncher.launch(Intent().setClassName(mother, HISTORY_ACTIVITY))
            1 -> mother.resultLauncher.launch(Intent().setClassName(mother, BOOKMARKS_ACTIVITY))
            2 -> mother.runSetupTask()
            3 -> ClickHandler(mother, 10).onClick(view)
            else -> {
                // The downloads page, then its second page, which lists the active downloads.
                mother.runSetupTask()
                mother.downloadsFragment?.viewPager?.currentItem = 1
            }
        }
    }

    companion object {
        const val HISTORY_ACTIVITY = "app.ui.main.fragments.browser.activities.HistoryActivity"
        const val BOOKMARKS_ACTIVITY = "app.ui.main.fragments.browser.activities.BookmarksActivity"
    }
}
