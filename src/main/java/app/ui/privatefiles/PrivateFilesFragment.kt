/*
 * Fragment that shows a loading animation, hosts a pager of download lists, and puts a biometric
 * or device-credential check in front of private downloads. onViewReady registers the fragment
 * with the host MotherActivity, builds the pager and wires five action buttons to
 * ActionClickListener by index. onResumed registers it again and launches a suspend task tied to
 * the view lifecycle. togglePrivateLock either relocks at once through the adapter filter or,
 * after a capability check, hands off to Dispatcher. updatePrivateToggle and updatePrivateCounter
 * refresh the label and the private count from the shared privateUnlocked and finishedFragment
 * state; toggling does nothing while finishedFragment is null.
 */
package app.ui.privatefiles

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.biometric.BiometricManager
import androidx.lifecycle.lifecycleScope
import app.auth.Dispatcher
import app.core.AIOApp
import shared.AppServices
import app.core.callbacks.DispatchingCallback
import app.download.ui.ActivityJobRegistry
import app.factory.MultiTaskSuspendLambda
import app.filters.DownloadFilter
import app.tasks2.MediaUiUtils
import toasts.ToastUtils
import app.activity.callbacks.ActivityHook
import app.ui.activity.BaseFragment
import app.ui.main.MotherActivity
import app.ui.pager.AppViewPager
import app.ui.adapters.FinishedDownloadsFragment
import com.aio.video_downloader.R
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class PrivateFilesFragment : BaseFragment() {

    val logger = ActivityJobRegistry(javaClass)
    var rootView2: View? = null
    /**
     * Weak self-reference handed to the activity and the resume task; get() returns null once the
     * fragment has been collected.
     */
    val fragmentRef2 = WeakReference(this)
    /**
     * Assigned in onViewReady only when motherActivity is non-null; other methods check
     * isInitialized before touching it.
     */
    lateinit var fragmentViewPager: AppViewPager
    var finishedFragment: FinishedDownloadsFragment? = null
    /**
     * Tracks whether private downloads are shown; togglePrivateLock clears it here, and the toggle
     * label reads it.
     */
    var privateUnlocked: Boolean = false

    /**
     * Null when the fragment is not attached to a MotherActivity; pager setup and registration are
     * then skipped.
     */
    val motherActivity: MotherActivity?
        get() {
            return getBaseActivity() as? MotherActivity
        }

    /**
     * Non-null accessor over the lateinit field; it throws UninitializedPropertyAccessException if
     * read before onViewReady assigns it.
     */
    val viewPager: AppViewPager
        get() {
            return this.fragmentViewPager
        }

    override fun getLayoutResId(): Int {
        return R.layout.frag_down_1_main_1
    }

    override fun onViewReady(view: View) {
        // The animation view is optional in the layout; if it is absent, all animation setup is
        // skipped.
        val lottieAnimationView =
            view.findViewById(R.id.img_layout_loading_anim) as LottieAnimationView?
        if (lottieAnimationView != null) {
            lottieAnimationView.setClipToCompositionBounds(false)
            lottieAnimationView.setScaleType(ImageView.ScaleType.FIT_XY)
            // Reuses the shared composition when it is already loaded; otherwise starts preloading
            // it and loads the raw resource directly, so the animation plays either way.
            val result = AIOApp.layoutLoadingAnimation().composition
            if (result != null) {
                lottieAnimationView.setComposition(result)
                lottieAnimationView.playAnimation()
                MediaUiUtils.showWithFade(lottieAnimationView, true, 100L)
            } else {
                AIOApp.layoutLoadingAnimation().preload()
                lottieAnimationView.setAnimation(R
                    .raw.animation_layout_load)
                lottieAnimationView.playAnimation()
                MediaUiUtils.showWithFade(lottieAnimationView, true, 100L)
            }
        }

        // Shows the loading container and hides the main layout, using the fragment's rootView
        // rather than the view parameter.
        rootView?.let { view ->
            MediaUiUtils.showWithDefaults(
                view.findViewById<View?>(R.id.container_layout_loading),
                true
            )
            MediaUiUtils.hideWithDefaults(
                view.findViewById<View?>(R.id.container_main_layout),
                true
            )
        }

        // Points the host at this fragment before its navigator refreshes; onDestroyView clears
        // this again.
        motherActivity?.downloadsFragment = fragmentRef2.get()
        motherActivity?.navigator?.refresh()

        if (motherActivity != null) {
            rootView2 = view
            // The !! throws if the layout has no pager with this id.
            fragmentViewPager = view.findViewById<AppViewPager>(R.id.fragment_viewpager)!!
            updatePrivateToggle()
        }
        // While this code runs, fragmentRef2.get() is this fragment, so in effect this repeats the
        // activity check; childFragmentManager makes the pages children of this fragment.
        if (fragmentRef2.get() != null && motherActivity != null) {
            viewPager.adapter = PrivateFilesPagerAdapter(childFragmentManager)
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1)
        }
        // Each button gets an ActionClickListener whose index, 0 to 4, selects its action; a
        // missing button id makes !! throw and stops the rest of the setup.
        val sKVConfigListOf = mapOf(
            view.findViewById<View>(R.id.btn_actionbar_add_download)!! to ActionClickListener(this, 0),
            view.findViewById<View>(R.id.btn_actionbar_options)!! to ActionClickListener(this, 1),
            view.findViewById<View>(R.id.btn_sort_the_list)!! to ActionClickListener(this, 2),
            view.findViewById<View>(R.id.btn_toggle_private_files)!! to ActionClickListener(this, 3),
            view.findViewById<View>(R.id.btn_actionbar_back)!! to ActionClickListener(this, 4),
        )
        for (entry in sKVConfigListOf) {
            entry.key.setOnClickListener { entry.value.invoke() }
        }
    }

    override fun onDestroyView() {
        // Unregisters from the host and releases the adapter before the view goes away; the
        // isInitialized guard covers views built without a MotherActivity.
        motherActivity?.downloadsFragment = (null)
        if (::fragmentViewPager.isInitialized) viewPager.adapter = (null)
        super.onDestroyView()
    }

    override fun onResumed() {
        // Repeats the registration from onViewReady, so the host points at this fragment each time
        // it resumes.
        motherActivity?.downloadsFragment = fragmentRef2.get()
        motherActivity?.navigator?.refresh()
        try {
            val fragment = fragmentRef2.get()
            if (fragment != null) {
                // Without a root view, no task is launched.
                val view = rootView ?: return
                // Tasks in viewLifecycleOwner's scope are cancelled when the view is destroyed.
                val coroutineScope = fragment.viewLifecycleOwner.lifecycleScope
                coroutineScope.launch {
                    // Passes the root view and this fragment, with caseIndex 11 selecting the
                    // task.
                    MultiTaskSuspendLambda(receiver = this@PrivateFilesFragment, first = view, second = fragment, caseIndex = 11).invoke(this)
                }
            }
        } catch (e: Exception) {
            logger.javaClass
        }
    }

    override fun onPaused() {
    }

    /**
     * Does nothing before onViewReady has assigned the pager, or when page 0 is already shown.
     */
    fun goToFirstPage() {
        if (::fragmentViewPager.isInitialized && viewPager.currentItem != 0) {
            viewPager.setCurrentItem(0)
        }
    }

    /**
     * Both paths first return the pager to page 0; relocking is immediate, while unlocking needs a
     * successful capability check.
     */
    fun togglePrivateLock() {
        goToFirstPage()
        val adapter = finishedFragment?.adapter ?: return

        if (privateUnlocked) {
            // Relocks by reapplying filter 4 to the adapter, then refreshes the label.
            adapter.setFilter(DownloadFilter(4))
            privateUnlocked = false
            updatePrivateToggle()
            return
        }

        val activity = getBaseActivity() ?: return
        val controller = BiometricManager.from(activity)
        // On API 30 and up, a screen-lock credential is accepted too; below that, only strong
        // biometrics are checked.
        val authTypes = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL
        } else {
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        }

        // canAuthenticate only reports capability; no prompt is shown here.
        when (controller.canAuthenticate(authTypes)) {
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE,
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                ActivityHook.resetToolbar(activity)
                ToastUtils.showToast(activity, R.string.title_biometric_not_available)
            }

            // Nothing is enrolled: on API 30 and up this opens biometric enrollment with the same
            // authenticator set, otherwise the general security settings.
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                ActivityHook.resetToolbar(activity)
                ToastUtils.showToast(activity, R.string.title_setup_lock_screen_first)
                val intent = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    val intent = Intent(android.provider.Settings.ACTION_BIOMETRIC_ENROLL).apply {
                        putExtra(android.provider.Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, authTypes)
                    }
                    intent
                } else {
                    android.provider.Settings.ACTION_SECURITY_SETTINGS.let { action ->
                        Intent(action)
                    }
                }
                activity.startActivity(intent)
            }

            // When the device is capable, the next step goes to Dispatcher with kind 18, the
            // adapter and this fragment.
            BiometricManager.BIOMETRIC_SUCCESS -> {
                Dispatcher.dispatch(activity, DispatchingCallback(kind = 18, receiver = adapter, capture = this))
            }
            else -> {
                ActivityHook.resetToolbar(activity)
                ToastUtils.showToast(activity, R.string.title_authentication_failed)
            }
        }
    }

    /**
     * Refreshes the counter first, then the label; exceptions from either step are caught here.
     */
    fun updatePrivateToggle() {
        try {
            updatePrivateCounter()
            val label = rootView?.findViewById<TextView?>(
                R.id.txt_private_toggle
            ) ?: return
            // Without finishedFragment, the label shows the neutral title and its icon is left
            // unchanged.
            if (finishedFragment == null) {
                label.text = getString(R.string.title_toggle_private_files)
                return
            }
            // The title and icon match what togglePrivateLock will do next: when unlocked it
            // relocks, and when locked it tries to unlock.
            if (privateUnlocked) {
                label.text = getString(R.string.title_closed_privates)
                MediaUiUtils.setLeftDrawable(label, R.drawable.ic_button_lock)
            } else {
                label.text = getString(R.string.title_open_privates)
                MediaUiUtils.setLeftDrawable(label, R.drawable.ic_button_unlock_v1)
            }
        } catch (e: Exception) {
            logger.javaClass
        }
    }

    /**
     * Counts across every download model, not just those on the current page; does nothing if the
     * root view or label is missing.
     */
    fun updatePrivateCounter() {
        val view = rootView
        val label = view?.findViewById<TextView?>(R.id.txt_private_file_counter)
        if (label != null) {
            val result = AppServices.getDownloadSystem().downloadModels
            // Downloads stored in the private location
            val count = result.count { it.globalSettings.defaultDownloadLocation == 1 }
            label.text = count.toString()
            MediaUiUtils.showWithFade(label, true, 300L)
        }
    }
}
