/*
 * Handles clicks on the bookmarks screen. The constructor's mode picks one action: open the search
 * container, or launch a MediaType task on a main-dispatcher scope when it is already open; select
 * the search text and raise the keyboard; reset the activity; confirm bookmark deletion in a
 * dialog; or call the navigator's load and show a success toast. Every branch reads and changes
 * views and fields of the one BookmarksActivity, so the listener keeps no state beyond the
 * activity and mode.
 */
package app.ui.click

import android.view.View
import app.browser.AppConstants
import coroutines.CoroutineLauncher
import coroutines.DispatcherHolder
import kotlinx.coroutines.Dispatchers
import app.download.ui.InfoTimerStarter
import app.tasks2.ClickDispatcher
import app.tasks2.MediaUiUtils
import toasts.ToastUtils
import app.ui.main.fragments.browser.activities.BookmarksActivity
import com.aio.video_downloader.R
import com.bumptech.glide.f_2
import continuation.DbQueryBlock

class BookmarksClickListener(
    val activity: BookmarksActivity,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Only 0 to 3 have their own branch. Any other value, such as 4 or -1, runs the
        // load-and-toast branch.
        when (mode) {
            0 -> {
                activity.logger.javaClass
                // Only VISIBLE takes the first branch, so a container that is INVISIBLE or GONE is
                // opened by the else branch.
                if (activity.containerSearchLayout.visibility == View.VISIBLE) {
                    activity.logger.javaClass
                    DispatcherHolder.defaultDispatcher
                    CoroutineLauncher.launch(
                        CoroutineLauncher.createScope(Dispatchers.Main),
                        null,
                        null,
                        MediaType(activity, null, 0),
                        3
                    )
                } else {
                    activity.logger.javaClass
                    activity.buttonActionbarSearchImg.setImageResource(R.drawable.ic_button_actionbar_cancel)
                    MediaUiUtils.showWithDefaults(4, activity.containerSearchLayout, true)
                    // Focus is deferred by 200 through the timer instead of being requested at
                    // once, so it follows the showWithDefaults call on the container.
                    InfoTimerStarter.startTimer(200, FocusRunnable(activity, 0))
                }
            }

            1 -> {
                activity.logger.javaClass
                val et = activity.editTextSearchField
                et.focusable
                // Selecting all text means a new entry replaces the current query rather than
                // being appended to it.
                activity.editTextSearchField.selectAll()
                MediaUiUtils.showKeyboard(activity.selfRef, activity.editTextSearchField)
            }

            2 -> {
                activity.logger.javaClass
                activity.onReset()
            }

            3 -> {
                activity.logger.javaClass
                activity.logger.javaClass
                // The builder result is nullable. When it is null, also is skipped, so no listener
                // is attached and no dialog appears.
                f_2.m(
                    activity.selfRef,
                    false,
                    null,
                    activity.getText(R.string.text_delete_bookmarks_confirmation),
                    null,
                    null,
                    false,
                    null,
                    DbQueryBlock(20),
                    null,
                    DbQueryBlock(21),
                    null,
                    120682
                )?.also {
                    // The positive button clears the bookmarks; cancelling leaves them.
                    it.setOnClickForPositiveButton(
                        ClickDispatcher(
                            7,
                            activity,
                            it
                        )
                    )
                    // The dialog is shown only after the positive listener is set, so the button
                    // is wired before the user can press it.
                    it.show()
                }
            }

            else -> {
                activity.logger.javaClass
                activity.navigator.load(null)
                AppConstants.state
                // The toast follows load(null) directly, so it appears as soon as that call
                // returns.
                ToastUtils.showToast(activity.selfRef, R.string.title_loaded_successfully)
            }
        }
    }

}
