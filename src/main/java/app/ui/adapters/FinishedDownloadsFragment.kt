/*
 * Shows the finished-downloads list inside a PrivateFilesFragment, switching between the list and
 * an empty-state panel with Lottie animations. onViewReady binds the views and a
 * DownloadListAdapter. onResumed registers this fragment with the download system's UI manager,
 * the parent fragment and the listener timer, and onPaused removes it from the timer again. While
 * resumed, each onProgress call refreshes the title count, the private toggle, the empty state and
 * both buttons' visibility. onDestroyView stops the adapter's executor and clears every reference
 * that onViewReady and onResumed set up.
 */
package app.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.ui.main.MotherActivity
import app.lifecycle.ProgressListener
import app.ui.activity.BaseFragment
import app.ui.privatefiles.PrivateFilesFragment
import app.convert.ClickHandler
import helpers.AppContextHolder
import shared.AppServices
import app.tasks2.MediaUiUtils
import app.filters.DownloadFilter
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.aio.video_downloader.R
import java.util.concurrent.TimeUnit

class FinishedDownloadsFragment : BaseFragment(), ProgressListener {
    private var emptyView: View? = null
    private var closePrivateButton: View? = null
    private var openActiveButton: View? = null
    private var howToButton: View? = null
    private var openActiveAnim: LottieAnimationView? = null
    private var emptyAnim: LottieAnimationView? = null
    private var listView: ListView? = null
    var adapter: DownloadListAdapter? = null
    /**
     * Count last written into the title; updateTitleCount compares against it to skip redundant
     * text updates.
     */
    private var lastCount = 0

    companion object {
        // Shows the view only while there are active downloads.
        fun toggleEmptyVisibility(root: View?) {
            root?.let {
                val isEmpty = AppServices.getDownloadSystem().activeDownloads.isEmpty()
                // Visibility 0 is View.VISIBLE, so a fade runs only when the wanted state differs
                // from the current one: with active downloads and the view GONE (8), true != false
                // and it fades in; if it is already visible, nothing happens.
                if (!isEmpty != (it.visibility == 0)) {
                    if (!isEmpty) {
                        MediaUiUtils.showWithFade(it, true, 300L)
                    } else {
                        MediaUiUtils.hideWithFade(it, true, 300L)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // The adapter's references are cleared before its executor is stopped, so tasks still
        // running find no activity, refresh task or sort filter to touch.
        adapter?.let {
            val executor = it.executor
            try {
                it.activityRef.clear()
                it.refreshTask = null
                it.sortFilter = null
                executor.shutdownNow()

                try {
                    // Waits at most 60 ms for running tasks and does not block teardown any
                    // longer.
                    executor.awaitTermination(60, TimeUnit.MILLISECONDS)
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag that the InterruptedException cleared, so the
                    // calling thread can still see it.
                    Thread.currentThread().interrupt()
                }
            } catch (e: Exception) {
                // Shutdown failures are ignored.
            }
        }

        // The ListView is detached from the adapter before both references are dropped.
        listView?.adapter = null
        adapter = null
        listView = null
        emptyView = null
        openActiveButton = null
        howToButton = null
        openActiveAnim = null
        emptyAnim = null
        closePrivateButton = null

        // Undoes each registration made in onResumed, so the timer, the UI manager and the parent
        // no longer hold this destroyed view.
        getCurrentFragment()?.let { AppContextHolder.getListenerTimer().removeListener(it) }
        AppServices.getDownloadSystem().downloadsUIManager.finishedTasksFragment = null
        (parentFragment as? PrivateFilesFragment)?.finishedFragment = null
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int = R.layout.frag_down_4_finish_1

    override fun onViewReady(layoutView: View) {
        val activity = getMotherActivity()
        val frag = getCurrentFragment()
        // With no MotherActivity or current fragment, nothing is bound and the fields stay null;
        // the null checks in the other methods then skip their work.
        if (activity != null && frag != null) {
            emptyView = layoutView.findViewById(R.id.container_empty_downloads)
            howToButton = layoutView.findViewById(R.id.btn_how_to_download)
            closePrivateButton = layoutView.findViewById(R.id.btn_close_private_files)
            openActiveButton = layoutView.findViewById(R.id.btn_open_active_downloads)

            openActiveAnim = layoutView.findViewById(R.id.img_open_active_downloads)
            emptyAnim = layoutView.findViewById(R.id.img_empty_downloads)

            listView = layoutView.findViewById(R.id.container_download_tasks_finished)
            howToButton?.setOnClickListener(ClickHandler(activity, 10))

            openActiveButton?.setOnClickListener(TabClickListener(this, 0))

            closePrivateButton?.setOnClickListener(TabClickListener(this, 1))

            openActiveAnim?.let {
                it.setClipToCompositionBounds(false)
                it.scaleType = ImageView.ScaleType.FIT_XY
                // Uses the preloaded composition from the animation cache when there is one, and
                // otherwise loads the raw resource.
                val composition = AppContextHolder.getAnimationCache().videosFoundComposition as LottieComposition?
                if (composition != null) {
                    it.setComposition(composition)
                    it.playAnimation()
                } else {
                    it.setAnimation(R.raw.animation_videos_found)
                    it.playAnimation()
                }
                MediaUiUtils.showWithFade(it, true, 100L)
            }

            emptyAnim?.let {
                it.setClipToCompositionBounds(false)
                it.scaleType = ImageView.ScaleType.FIT_XY
                val composition = AppContextHolder.getAnimationCache().noResultComposition as LottieComposition?
                if (composition != null) {
                    it.setComposition(composition)
                    it.playAnimation()
                } else {
                    it.setAnimation(R.raw.animation_no_result)
                    it.playAnimation()
                }
                MediaUiUtils.showWithFade(it, true, 100L)
            }

            adapter = DownloadListAdapter(frag)
            listView?.adapter = adapter
            adapter?.setFilter(DownloadFilter(28))
            // updateEmptyState does nothing unless the fragment is resumed, so on first bind this
            // may be a no-op; onProgress repeats it later.
            updateEmptyState(emptyView, listView)
            toggleEmptyVisibility(openActiveButton)
        }
    }

    override fun onPaused() {
        // A count that never matches forces the title to refresh on the next update.
        lastCount = -2
        // Only the timer listener is removed here; the UI manager and parent keep their references
        // until onDestroyView.
        getCurrentFragment()?.let { AppContextHolder.getListenerTimer().removeListener(it) }
    }

    override fun onResumed() {
        AppServices.getDownloadSystem().downloadsUIManager.finishedTasksFragment = getCurrentFragment()

        (parentFragment as? PrivateFilesFragment)?.let {
            it.finishedFragment = this
            updateTitleCount(it)
        }
        getCurrentFragment()?.let { AppContextHolder.getListenerTimer().addListener(it) }
    }

    /**
     * Null when fragmentRef is null, holds nothing, or holds a different fragment type.
     */
    fun getCurrentFragment(): FinishedDownloadsFragment? = fragmentRef?.get() as? FinishedDownloadsFragment

    fun getMotherActivity(): MotherActivity? = getBaseActivity() as? MotherActivity

    fun updateEmptyState(emptyView: View?, listView: View?) {
        // Skips while the download system is still initializing, the fragment is not resumed, or
        // either view is missing.
        if (!AppServices.getDownloadSystem().isInitializing && resumed && emptyView != null && listView != null) {
            adapter?.let {
                // An adapter with no rows fades the list out and the empty panel in; any row
                // reverses this.
                if (it.count < 1) {
                    MediaUiUtils.hideWithFade(listView, true, 100L)
                    MediaUiUtils.showWithFade(emptyView, true, 300L)
                } else {
                    MediaUiUtils.hideWithFade(emptyView, true, 100L)
                    MediaUiUtils.showWithFade(listView, true, 300L)
                }
            }
            // Runs whenever the guard passes, whatever the row count.
            adapter?.refresh(false)
        }
    }

    fun updateTitleCount(frag: PrivateFilesFragment?) {
        frag?.rootView2?.let { root ->
            if (resumed) {
                val currentCount = AppServices.getDownloadSystem().finishedDownloads.size
                // Rewrites when the count changed, and every time while it is zero or less:
                // lastCount 5 and count 5 skips; after onPaused sets -2, count 3 rewrites "(3)";
                // count 0 always rewrites.
                if (currentCount != lastCount || currentCount <= 0) {
                    root.findViewById<TextView>(R.id.txt_current_frag_name)?.text = "${getText(R.string.title_total_files)} ($currentCount)"
                    lastCount = currentCount
                }
            }
        }
    }

    override fun onProgress(progress: Double) {
        // Runs only while the fragment is attached, not being removed, still resolvable through
        // fragmentRef, and resumed.
        if (isAdded && !isRemoving && getCurrentFragment() != null && resumed) {
            val frag = parentFragment as? PrivateFilesFragment
            updateTitleCount(frag)

            if (resumed) {
                frag?.updatePrivateToggle()
            }
            updateEmptyState(emptyView, listView)
            val button = closePrivateButton
            val currFrag = getCurrentFragment()
            val activity = getMotherActivity()

            if (resumed && currFrag != null && activity != null && button != null) {
                (parentFragment as? PrivateFilesFragment)?.let {
                    // Shows the close-private button (0, VISIBLE) only while the parent reports
                    // private files unlocked; otherwise it is GONE (8).
                    button.visibility = if (it.privateUnlocked) 0 else 8
                }
            }
            toggleEmptyVisibility(openActiveButton)
        }
    }
}
