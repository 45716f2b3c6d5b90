/*
 * Hosts the main screen: a ViewPager2 of fragments with swiping turned off, driven by a bottom
 * tabs controller. onDismiss builds the pager, the tabs and their click listeners, so it must run
 * before onResumeInternal, which reads the lateinit fragmentViewPager. Page switches go through
 * TabSwitchCoroutine launched on the main dispatcher, with codes 0 to 3 chosen by openInBrowser,
 * runSetupTask, runCleanupTask and onReset. onReset handles back presses: a visible overlay is
 * dismissed first, then each page has its own behaviour, and on the remaining pages a back stack
 * deeper than one opens a dialog.
 */
package app.ui.main

import app.ads.levelplay.LevelPlayRewardManager
import android.content.Intent
import app.core.AIOApp
import app.ui.others.information.UserFeedbackActivity
import app.analytics.DownloadAnalytics
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.core.bases.BaseActivity
import continuation.DbQueryBlock
import app.browser2.BrowserFragment
import com.aio.video_downloader.R
import com.bumptech.glide.f_2
import androidx.activity.result.contract.ActivityResultContracts
import app.convert.ViewClickHandler
import app.ui.privatefiles.PrivateFilesFragment
import helpers.AppContextHolder
import app.ui.home.HomeFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import g6.BottomTabsController
import mother.BrowserDialogCallback
import g6.ClipboardCheckTask
import g6.MainActivityLazyAction
import g6.MainPagerAdapter
import g6.MotherActivityResultCallback
import mother.PageChangeCallback
import mother.TabClickListener
import g6.TabSwitchCoroutine
import g6.TabType
import app.ui.actions2.SettingsFragment
import app.core.callbacks.DispatchingCallback
import app.download.ui.ActivityJobRegistry
import utils.TaskScheduler
import g6.ActivityHolder
import java.lang.ref.WeakReference

class MotherActivity : BaseActivity() {
    class SharedViewModel : ViewModel() {
        val logger = ActivityJobRegistry(SharedViewModel::class.java)
        val stateFlow = MutableLiveData<Any?>()
        val events = MutableLiveData<Unit>()
    }

    val logger = ActivityJobRegistry(MotherActivity::class.java)
    override fun clearActivityReference() {
        motherRef.clear()
        super.clearActivityReference()
    }
    override fun onDismiss() {
        activityOrNull?.let { host ->
            fragmentViewPager = findViewById<View>(R.id.fragment_viewpager) as ViewPager2
            fragmentViewPager.offscreenPageLimit = 1
            fragmentViewPager.adapter = 
                MainPagerAdapter(host)
            fragmentViewPager.isUserInputEnabled = false

            val callback = PageChangeCallback(this, 0)
            fragmentViewPager.registerOnPageChangeCallback(callback)
            motherBottomTabs = 
            BottomTabsController(host)
            val activity =  (motherBottomTabs).activity
            // Without a host activity from the tabs controller, no tab listeners are attached, and
            // the crash check below is skipped as well.
            if (activity == null) return
            val views = (motherBottomTabs).tabViews.value ?: emptyMap()
            // Each tab view id gets its own listener, which receives the same id-to-view map.
            for (id in views.keys) {
                activity.findViewById<View?>(id)?.setOnClickListener(
                    TabClickListener(
                        motherBottomTabs, id, views
                    )
                )
            }

            // The rewarded ad is set up once the main screen is up.
            LevelPlayRewardManager.getInstance()?.init(host)

            // A crash that CrashHandler flagged last time opens the feedback screen with it, once.
            if (AIOApp.aioSettings.hasAppCrashedRecently) {
                // The flag is cleared and saved before the feedback screen starts, which keeps the
                // screen from opening again on the next launch.
                AIOApp.aioSettings.hasAppCrashedRecently = false
                AIOApp.aioSettings.updateInStorage()
                startActivity(Intent(host, UserFeedbackActivity::class.java)
                    .putExtra(UserFeedbackActivity.WHERE_DIS_YOU_COME_FROM, 12))
            }
        }
    }

    override fun getPosition(): Int {
        return R.layout.activity_mother_1
    }

    /**
     * This stays null until onReset first needs it, and is then fetched from the activity's
     * ViewModelStore so the same instance is reused.
     */
    var sharedViewModel: SharedViewModel? = null
    lateinit var fragmentViewPager: ViewPager2
    lateinit var motherBottomTabs: BottomTabsController
    val motherRef = WeakReference(this)
    /**
     * This is read once during construction. Clearing motherRef later does not change it.
     */
    val activityOrNull: MotherActivity? = motherRef.get()
    var sheet: HomeFragment? = null
    var browserFragment: BrowserFragment? = null
    val browserHost get() = browserFragment
    var downloadsFragment: PrivateFilesFragment? = null
    var settingsFragment: SettingsFragment? = null
    /**
     * The initializer runs on first access, and navigator casts its result to ActivityHolder?.
     */
    val lazyNavigator = lazy(MainActivityLazyAction(this, 0))

    val navigator get()   = lazyNavigator.value as ActivityHolder?
    fun getActivityHolder() = navigator
    /** The browser's tab manager: the navigator, which keeps the open tabs. */
    fun getTabManager() = navigator
    val safeSelfReference: MotherActivity get() = activityOrNull ?: this

    /**
     * This registers as a property initializer, so it happens before the activity is started, as
     * the Activity Result API requires.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MotherActivityResultCallback(this))
    var wasRestored = false

    override fun onResumeInternal() {
        // The clipboard check is scheduled with a delay of 500 instead of running during resume.
        TaskScheduler.runAfter(500, ClipboardCheckTask(this, 0))

        activityOrNull?.let {
            val intentUrl = AppContextHolder.getIntentUrl(it)
            if (!intentUrl.isNullOrEmpty()) {
                val currentState = browserFragment?.state()
                // The browser is switched to when there is no browser fragment or its URL differs.
                // For example, an intent URL "a" with a current URL "b", or with no fragment,
                // opens the browser, and "a" with "a" does nothing.
                if (currentState?.url != intentUrl) {
                    openInBrowser()
                }
            }
        }

        val origin = intent.getIntExtra("INTENT_EXTRA_SOURCE_ORIGIN", -2)
        // A missing extra reads as -2. Only origin 4 acts, switching pages with code 2, and any
        // other value is ignored.
        when (origin) {
            -2, 0, 1, 2, 3 -> {}
            4 -> runSetupTask()
        }
        // This re-syncs the highlighted tab with the pager page. Page indexes other than 0 to 3
        // fall back to the home tab.
        selectTab(fragmentViewPager.currentItem)
    }


    companion object {
        const val DEFAULT_FLAG = 0
    }

    fun openInBrowser() {
        val b = Bundle().apply {
            putString("url", null)
            putString("site", null)
        }

        try {
            // An analytics failure is swallowed so that the page switch below still happens; url
            // and site are logged as null.
            DownloadAnalytics.firebaseAnalytics?.logEvent("browser_opened", b)
        } catch (e: Exception) {
        }

        CoroutineScope(Dispatchers.Main).launch { TabSwitchCoroutine(this@MotherActivity, 1).switchTab() }
    }

    fun openBrowserFragment() = openInBrowser()

    /** Leaves the browser page for the home page (back with one tab and no history left). */
    fun exitActivity() = runCleanupTask()

    fun runSetupTask() {
        CoroutineScope(Dispatchers.Main).launch { TabSwitchCoroutine(this@MotherActivity, 2).switchTab() }
    }

    fun runCleanupTask() {
        CoroutineScope(Dispatchers.Main).launch { TabSwitchCoroutine(this@MotherActivity, 0).switchTab() }
    }

    /**
     * This maps page indexes 0 to 3 to the home, browser, downloads and settings tabs.
     */
    fun selectTab(i: Int) {
        when (i) {
            0 -> motherBottomTabs.select(TabType.HOME_TAB)
            1 -> motherBottomTabs.select(TabType.BROWSER_TAB)
            2 -> motherBottomTabs.select(TabType.DOWNLOADS_TAB)
            3 -> motherBottomTabs.select(TabType.SETTINGS_TAB)
            else -> motherBottomTabs.select(TabType.HOME_TAB)
        }
    }
    override fun onReset() {
        val activity = activityOrNull ?: return
        val navigator = this.navigator ?: return
        val backstack = navigator.backStack
        // A visible overlay takes priority, and this back press only dismisses it.
        if (navigator.overlayView().visibility == View.VISIBLE) {
            navigator.dismissOverlay()
            return
        }
        // Despite its name, this is the pager's current page index.
        val count = fragmentViewPager.currentItem

        // Setting events to Unit notifies any observers of the shared ViewModel that a back press
        // happened on page 1.
        if (count == 1) {
            if (sharedViewModel == null) {
                sharedViewModel = ViewModelProvider(
                    activity.viewModelStore,
                    activity.defaultViewModelProviderFactory,
                    activity.defaultViewModelCreationExtras
                )[SharedViewModel::class.java]
            }

            sharedViewModel?.events?.value = Unit
            return
        }

        if (count == 2) {
            // Only when the downloads fragment's inner pager shows item 1 does back go to its
            // first page. Item 0, or a null fragment, switches pages with code 1 instead.
            val firstRealPage = (downloadsFragment?.viewPager)?.currentItem == 1
            if (!firstRealPage) {
                openInBrowser()
                return
            }
            downloadsFragment?.goToFirstPage()
            return
        }

        // Back from page 3 switches with code 2, and from page 4 with code 3.
        if (count == 3) {
            runSetupTask()
            return
        }

        if (count == 4) {
            CoroutineScope(Dispatchers.Main).launch { TabSwitchCoroutine(this@MotherActivity, 3).switchTab() }
            return
        }

        // Reaching here means page 0 or an index above 4. With more than one back stack entry a
        // dialog is offered, otherwise the activity's default back handling runs.
        if (backstack.size > 1) {
            val navigator = this.navigator


                navigator?.let {
                    // If this call returns a non-null result, it gets dismiss and click listeners
                    // tied to this activity and the navigator and is then shown.
                    f_2.m(
                        activity, false, null, null, null, null, false,
                            DispatchingCallback(
                                3, navigator, this
                            ), null, null, DbQueryBlock(7), DbQueryBlock(8), 105470

                    )?.apply {
                        setDismissListener(BrowserDialogCallback(this@MotherActivity, this, 0))
                        setClickListener(ViewClickHandler(
                            this@MotherActivity, this,
                            navigator
                        ))
                        show()
                    }
                }
        } else {
            handleBackPress()
        }
    }


}
