package downloads

import actions.DownloadRowActions
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.callbacks.MultiBlockCoroutine
import app.core.engines.downloader.DownloadDataModel
import app.download.cache.DownloadItemBinder
import app.ui.activity.BaseFragment
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The rows of the active-downloads page (this part was merged into DownloadUiManager in the
 * first commit). client is the fragment showing the rows while its view exists; it also takes the
 * row clicks, and its activity supplies the scope the row work runs in.
 */
class ActiveDownloadsList {
    @JvmField
    var client: Any? = null

    /** The finished-downloads page while it is resumed (a FinishedDownloadsFragment). */
    @JvmField
    var finishedTasksFragment: Any? = null

    val activity: Any?
        get() = (client as Fragment?)?.activity

    val rowActions: Any?
        get() = client

    fun container(): LinearLayout? = getLayout()

    /**
     * Does nothing when no activity is stored; the work runs in that activity's lifecycle scope.
     */
    @Synchronized
    fun startDownloadUpdate(downloadModel: DownloadDataModel, pos: Int) {
        val unit = activity as MotherActivity?
        if (unit != null) {
            val ownerScope = unit.lifecycleScope
            // Called on the main thread, the row is added at once, so the next refresh finds it
            // and adds no second row for the same download.
            ownerScope.launch(Dispatchers.Main.immediate) {
                MultiBlockCoroutine(this@ActiveDownloadsList, downloadModel, pos).invoke(this)
            }
        }
    }

    @Synchronized
    fun refreshLayout() {
        val layout = getLayout()
        val fragment = client as BaseFragment?
        val resumed = if (fragment != null) fragment.resumed else false
        val act = activity as MotherActivity?
        val scope = if (act != null) act.lifecycleScope else null

        // Launches only when a layout exists, the fragment is not resumed and an activity supplies
        // a scope.
        if (layout != null && !resumed) {
            if (scope != null) {
                scope.launch(Dispatchers.Main, block = androidx.lifecycle.q_2(layout, this, null, 12))
            }
        }
    }

    @Synchronized
    fun notifyDownloadChanged(downloadModel: DownloadDataModel) {
        val unit = activity as MotherActivity?
        if (unit != null) {
            val ownerScope = unit.lifecycleScope
            ownerScope.launch(Dispatchers.Main, block = androidx.lifecycle.q_2(this, downloadModel, null, 13))
        }
    }

    fun getLayout(): LinearLayout? {
        val fragment = client as DownloadRowActions?
        if (fragment != null) {
            return fragment.downloadsLayout
        }
        return null
    }

    companion object {
        @JvmStatic
        fun findUiState(view: View): DownloadItemBinder? {
            val tag = view.getTag(R.id.tag_download_ui_manager)
            return tag as? DownloadItemBinder
        }

        @JvmStatic
        fun bindModel(adapter: ActiveDownloadsList, data: View, model: DownloadDataModel) {
            // Locking on the adapter shares the monitor of its synchronized methods.
            synchronized(adapter) {
                var ui = findUiState(data)
                // A binder is created once per view and cached in its tag for later binds.
                if (ui == null) {
                    ui = DownloadItemBinder(data)
                    data.setTag(R.id.tag_download_ui_manager, ui)
                }
                ui!!.bind(model)
            }
        }

        @JvmStatic
        fun bindRow(list: ActiveDownloadsList, view: View, model: DownloadDataModel) = bindModel(list, view, model)
    }
}
