/*
 * Builds and refreshes the home screen, which holds a URL field with an add button, history and
 * bookmark buttons, a grid of site shortcuts and a downloads section. onViewReady wires the views
 * once. onResumed fills the history and bookmark counters, hands the progress text view to the
 * download system, sets the fragment as the activity's sheet and registers with the listener
 * timer; onPaused unregisters it. Each tick arrives in onProgress, which runs
 * updateDownloadsSection. That method rebuilds the recent-download tiles through
 * setupRecentDownloads only when the finished count changes. onDestroyView undoes the resume-time
 * links and resets both counters.
 */
package app.ui.home

import actions.ActivityRef
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AIOApp
import app.core.downloadSystem
import shared.AppServices
import helpers.AppContextHolder
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import app.convert.ViewClickHandler
import app.ui.activity.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.lifecycle.ProgressListener
import app.download.ui.ActivityJobRegistry
import app.tasks2.ClickDispatcher
import app.tasks2.MediaUiUtils
import java.lang.ref.WeakReference

class HomeFragment : BaseFragment(), ProgressListener {

    /**
     * Number of finished downloads when the recent tiles were last built. A value of 0 makes the
     * next tick that has finished downloads rebuild the tiles.
     */
    var savedCount: Int = 0

    val logger = ActivityJobRegistry(HomeFragment::class.java)
    /**
     * Active-download count last written into the active-downloads text. It is reset to 0 when the
     * list empties, so the text and its button are set again once downloads reappear.
     */
    var lastActiveCount: Int = 0
    /**
     * The same reference is passed to addListener in onResumed and removeListener in onPaused, so
     * the timer is asked to drop the object it was given.
     */
    val selfRef: WeakReference<HomeFragment> = WeakReference(this)

    override fun onDestroyView() {
        try {
            val rootView4 = this.rootView
            if (rootView4 != null) {
                val progressInfoView = rootView4.findViewById<TextView>(R.id.txt_progress_info)!!
                // Clears the view being destroyed (onResumed sets it), so the progress info keeps
                // no dead view.
                AppServices.getDownloadSystem().progressInfo.infoTextView = null
            }
        } catch (e: Exception) {
            logger.javaClass
        }
        // Undoes the sheet link that onResumed sets, so the activity no longer points at this
        // fragment once its view is gone.
        val mother = this.motherActivity
        if (mother != null) {
            mother.sheet = null
        }
        val rootView = this.rootView
        if (rootView != null) {
            val faviconsList = rootView.findViewById<RecyclerView>(R.id.favicons_recycler_list)!!
            val recentDownloadsList =
                rootView.findViewById<RecyclerView>(R.id.recent_downloads_recycle_list)!!
            // Both adapters are built with a reference to this fragment; detaching them drops that
            // link from the old views.
            faviconsList.setAdapter(null)
            recentDownloadsList.setAdapter(null)
        }
        // The recreated view starts with empty tiles and text, so zeroing both counters forces the
        // first tick to fill them again.
        savedCount = 0
        lastActiveCount = 0
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int {
        return R.layout.frag_home_1_main_1
    }

    override fun onViewReady(layoutView: View) {
        val mother = this.motherActivity

        if (mother != null) {
            val urlEditContainer = layoutView.findViewById<View>(R.id.edit_url_container)!!
            val urlEditField = layoutView.findViewById<EditText>(R.id.edit_file_url)!!
            val addBtn = layoutView.findViewById<View>(R.id.btn_add_download)!!

            // The container and the field's editor action both get handlers that are given the
            // field and the activity, so either path can read the typed URL.
            urlEditContainer.setOnClickListener(ClickDispatcher(kind = 18, target = urlEditField, payload = mother))
            urlEditField.setOnEditorActionListener(
                SearchEditorActionListener(
                    this,
                    mother,
                    urlEditField
                )
            )
            addBtn.setOnClickListener(ViewClickHandler(kind = 6, primary = mother, secondary = urlEditField, tertiary = this))
        }

        if (this.motherActivity != null) {
            val emptyIcon = layoutView.findViewById<LottieAnimationView>(R.id.img_empty_downloads)!!
            emptyIcon.setClipToCompositionBounds(false)
            emptyIcon.setScaleType(ImageView.ScaleType.FIT_XY)
            // Uses the preloaded composition when there is one; otherwise the animation is loaded
            // from the raw resource.
            val animation = AIOApp.preloadedAnimations.noResultComposition as LottieComposition?
            if (animation != null) {
                emptyIcon.setComposition(animation)
                emptyIcon.playAnimation()
            } else {
                emptyIcon.setAnimation(R.raw.animation_no_result)
                emptyIcon.playAnimation()
            }
            MediaUiUtils.showWithFade(emptyIcon, true, 100L)
        }

        val browserHistoryBtn = layoutView.findViewById<View>(R.id.btn_open_history)!!
        val browserBookmarkBtn = layoutView.findViewById<View>(R.id.btn_open_bookmark)!!
        browserHistoryBtn.setOnClickListener(HomeClickListener(this, 0))
        browserBookmarkBtn.setOnClickListener(HomeClickListener(this, 1))

        val faviconRecycler = layoutView.findViewById<RecyclerView>(R.id.favicons_recycler_list)!!
        // Twelve drawable and title pairs in a 4-column grid give 3 full rows.
        val faviconItems: List<Any?> = listOf(
            Pair(R.drawable.ic_site_youtube, R.string.title_youtube),
            Pair(R.drawable.ic_site_facebook, R.string.title_facebook),
            Pair(R.drawable.ic_site_instagram, R.string.title_instagram),
            Pair(R.drawable.ic_site_whatsapp, R.string.title_whatsapp),
            Pair(R.drawable.ic_site_youtubemusic, R.string.title_youtube_music),
            Pair(R.drawable.ic_site_soundcloud, R.string.title_soundcloud),
            Pair(R.drawable.ic_site_pinterest, R.string.title_pinterest),
            Pair(R.drawable.ic_site_tiktok, R.string.title_tiktok),
            Pair(R.drawable.ic_site_dailymotion, R.string.title_dailymotion),
            Pair(R.drawable.ic_site_reddit, R.string.title_reddit),
            Pair(R.drawable.ic_site_twitter, R.string.title_x_com),
            Pair(R.drawable.ic_site_tedtalks, R.string.title_tedtalks)
        )

        val layoutManager = GridLayoutManager(this.motherActivity, 4)
        faviconRecycler.setLayoutManager(layoutManager)
        faviconRecycler.setAdapter(HomeItemAdapter(this, faviconItems, 0))
    }

    override fun onPaused() {
        val fragment = selfRef.get()
        if (fragment != null) {
            AppContextHolder.getListenerTimer().removeListener(fragment)
        }
    }

    /**
     * Ticks are received only between this call and onPaused, because the listener is added here
     * and removed there.
     */
    override fun onResumed() {
        val selfRef = this.selfRef
        if (this.motherActivity != null) {
            val rootView = this.rootView
            if (rootView != null) {
                val historySize = AppContextHolder.getHistory().historyLibrary.size
                val bookmarkSize = AppContextHolder.getBookmarks().bookmarkLibrary.size
                // A count of 0 shows the "empty" title instead of the number, e.g. 0 history
                // entries shows the title and 7 shows "7".
                rootView.findViewById<TextView>(R.id.txt_web_history_counter)!!.text =
                    if (historySize > 0) historySize.toString() else getString(R.string.title_empty)
                rootView.findViewById<TextView>(R.id.txt_web_bookmark_counter)!!.text =
                    if (bookmarkSize > 0) bookmarkSize.toString() else getString(R.string.title_empty)
            }
        }
        try {
            val rootView = this.rootView
            if (rootView != null) {
                val progressInfoView = rootView.findViewById<TextView>(R.id.txt_progress_info)!!
                // Pairs with the null assignment in onDestroyView, so the download system only
                // holds the progress view of a live layout.
                AppServices.getDownloadSystem().progressInfo.infoTextView = progressInfoView
            }
        } catch (e: Exception) {
            logger.javaClass
        }
        val mother = this.motherActivity
        if (mother != null) {
            mother.sheet = selfRef.get()
        }
        val mother2 = this.motherActivity
        if (mother2 != null) {
            val navigator = mother2.navigator
            if (navigator != null) {
                navigator.refresh()
            }
        }
        val fragment = selfRef.get()
        if (fragment != null) {
            AppContextHolder.getListenerTimer().addListener(fragment)
        }
    }

    /**
     * Returns null whenever the base activity is not a MotherActivity, which is why each caller
     * checks it before use.
     */
    val motherActivity: MotherActivity?
        get() {
            val act = getBaseActivity()
            return if (act is MotherActivity) act else null
        }

    fun setupRecentDownloads(view: View) {
        // Does nothing while the download system is still initializing; updateDownloadsSection
        // retries on a later tick because savedCount is left unchanged.
        if (!AppServices.getDownloadSystem().isInitializing) {
            val finishedModels = AppServices.getDownloadSystem().finishedDownloads
            val finishedFiltered = ArrayList<Any>()

            // The list is copied while holding its monitor and the copy is iterated, so other code
            // that locks the same list cannot change it mid-loop.
            for (item in synchronized(finishedModels) { finishedModels.toList() }) {
                val model = item as DownloadDataModel
                // Only models whose global defaultDownloadLocation setting equals 2 become tiles.
                if (model.globalSettings.defaultDownloadLocation == 2) {
                    finishedFiltered.add(model)
                }
            }

            // At most 9 tiles in a 3-column grid; for example 12 matching models show the first 9
            // in list order as 3 rows, and 4 models show all 4.
            val recentItems = finishedFiltered.take(9)
            val recentRecycler = view.findViewById<RecyclerView>(R.id.recent_downloads_recycle_list)!!
            val layoutManager = GridLayoutManager(this.motherActivity, 3)
            recentRecycler.setLayoutManager(layoutManager)
            recentRecycler.setAdapter(null)
            recentRecycler.setAdapter(HomeItemAdapter(recentItems, this))
            MediaUiUtils.showWithDefaults(recentRecycler, true)

            val recentMoreBtn = view.findViewById<View>(R.id.btn_cardtitle_open_downloads)!!
            recentMoreBtn.setOnClickListener(HomeClickListener(this, 2))
        }
    }

    fun updateDownloadsSection(view: View) {
        val activeDownloadsContainer = view.findViewById<View>(R.id.container_active_downloads)!!
        val recentDownloadsContainer = view.findViewById<View>(R.id.container_recent_downloads)!!
        val downloadsEmptyContainer = view.findViewById<View>(R.id.container_empty_downloads)!!
        val howToDownloadBtn = view.findViewById<View>(R.id.btn_how_to_download)!!
        val loadingDownloadsContainer =
            view.findViewById<View>(R.id.container_loading_downloads)!!

        howToDownloadBtn.setOnClickListener(HomeClickListener(this, 3))

        val finishedDownloads = AppServices.getDownloadSystem().finishedDownloads
        val activeDownloads = AppServices.getDownloadSystem().activeDownloads

        // The loading state shows only while initialization is running and nothing has finished
        // yet; once any finished download exists, the list is shown even during initialization.
        if (AppServices.getDownloadSystem().isInitializing && finishedDownloads.isEmpty()) {
            MediaUiUtils.showWithFade(loadingDownloadsContainer, true, 300L)
        } else {
            // Swap the loading state for either the recent downloads card or the empty placeholder.
            CoroutineScope(Dispatchers.Main).launch {
                MediaUiUtils.hideWithFade(loadingDownloadsContainer, true, 300L)
                if (finishedDownloads.isEmpty()) {
                    savedCount = 0
                    MediaUiUtils.hideWithFade(recentDownloadsContainer, true, 300L)
                    MediaUiUtils.showWithFade(downloadsEmptyContainer, true, 300L)
                } else {
                    MediaUiUtils.hideWithFade(downloadsEmptyContainer, true, 300L)
                    MediaUiUtils.showWithFade(recentDownloadsContainer, true, 300L)
                    // The tiles are rebuilt only when the number of finished downloads changes
                    // (as in refreshRecentDownloads), so a tick does not reset the tiles' images
                    // and durations while they load.
                    if (finishedDownloads.size != savedCount &&
                        !AppServices.getDownloadSystem().isInitializing) {
                        savedCount = finishedDownloads.size
                        this@HomeFragment.setupRecentDownloads(view)
                    }
                }
            }
        }

        if (activeDownloads.isEmpty()) {
            lastActiveCount = 0
            MediaUiUtils.hideWithFade(activeDownloadsContainer, true, 300L)
            // After the fade call, visibility is also set to GONE directly.
            activeDownloadsContainer.setVisibility(View.GONE)
        } else {
            MediaUiUtils.showWithFade(activeDownloadsContainer, true, 300L)
            // Example: lastActiveCount 0 with 2 active downloads writes the text with "2" and
            // stores 2; later ticks with 2 leave the text alone until the count changes.
            if (activeDownloads.size != lastActiveCount) {
                lastActiveCount = activeDownloads.size
                val activeDownloadsInfo =
                    view.findViewById<TextView>(R.id.txt_active_downloads_info)!!
                val infoText =
                    requireContext().getResources().getString(R.string.title_you_have_b_active_downloads_b, activeDownloads.size.toString())
                activeDownloadsInfo.text = infoText
                val openActiveDownloadsBtn =
                    view.findViewById<View>(R.id.btn_open_active_downloads)!!
                // The click listener is set only when the count changes, but it stays on the view
                // between changes.
                openActiveDownloadsBtn.setOnClickListener(HomeClickListener(this, 4))
            }
        }
    }

    /**
     * taskId is not read. Any exception from the update is printed and swallowed, not thrown back
     * to the caller.
     */
    override fun onProgress(taskId: Double) {
        val rootView = this.rootView
        if (rootView != null) {
            try {
                updateDownloadsSection(rootView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {

        @JvmStatic
        fun openWithDownloader(fragment: MotherActivity, url: String, additionalInfo: ActivityRef) {
            val navigator = fragment.navigator
            navigator?.open(url, additionalInfo)
            fragment.openInBrowser()
            fragment.vibrate(50)
        }
    }
}
