package app.player.listeners

import android.net.Uri
import app.core.engines.downloader.DownloadDataModel
import app.download.cache.DownloadManager
import app.download.ui.TaskCallback
import app.ui.actions.BrowserTabViewHolder
import app.ui.dispatch.ActionHandler
import g6.MainActivityLazyAction
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Shared task object; [type] selects which action runs with the two arguments.
 */
class MultiTask(
    private val type: Int,
    private val arg1: Any?,
    private val arg2: Any?
) : TaskCallback {

    /**
     * The manager is not stored; type 23 has no branch of its own, so dispatchUiUpdate runs the
     * action in its catch-all branch.
     */
    constructor(
        action: MainActivityLazyAction,
        manager: DownloadManager,
        model: DownloadDataModel
    ) : this(23, action, model)

    override fun dispatchUiUpdate() {

        when (type) {

            14 -> {

                val holder = arg1 as BrowserTabViewHolder

                holder.faviconView.setImageURI(
                    Uri.fromFile(arg2 as File)
                )
            }

            // The ref is read at dispatch time, so a value set after posting is the one passed.
            15 -> {

                (arg1 as ActionHandler)
                    .invoke(
                        (arg2 as Ref.ObjectRef<*>).element
                    )
            }

            else -> {

                val action =
                    arg1 as MainActivityLazyAction

                // Exceptions from the action are caught, so dispatch never fails here.
                try {

                    action.invoke()

                } catch (e: Exception) {
                    // Failures of the action are ignored.
                }
            }
        }
    }

}
