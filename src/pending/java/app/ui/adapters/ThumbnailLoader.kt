/*
 * Suspend block that loads a thumbnail for a path into an ImageView. It first resolves an activity
 * from the BindHelper and returns silently when there is none. Otherwise it runs ThumbnailTask on
 * the main dispatcher and suspends until the task finishes.
 */
package app.ui.adapters

import android.widget.ImageView
import app.ui.tasks.ThumbnailTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ThumbnailLoader(
    private val helper: BindHelper,
    private val view: ImageView,
    private val path: String,
    private val flags: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val activity = helper.getSafeActivity() ?: return
        withContext(Dispatchers.Main, ThumbnailTask(view, activity, path, helper, flags))
    }
}
