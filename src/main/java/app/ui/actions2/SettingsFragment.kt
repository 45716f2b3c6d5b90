/*
 * Hosts the settings screen. When the view is ready, it binds itself to the MotherActivity,
 * registers with CloudSyncManager and shows the loading layout. It then wires each mapped row's
 * click to an ActionHandler code or a SettingsUiHelper call. Each resume re-binds and refreshes
 * the check icons, version text, account row and avatar, then launches MultiBlockCoroutine to
 * reveal the rows. Destroying the view undoes the binding and the listener registration, then
 * drops the helper. Most steps catch their own exceptions, so a failing step skips the rest of its
 * block without reaching the caller.
 */
package app.ui.actions2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.AIOApp
import helpers.AppContextHolder
import app.ui.main.MotherActivity
import appinfo.BuildInfo
import app.ui.activity.BaseFragment
import app.core.callbacks.MultiBlockCoroutine
import app.cloud.CloudSyncManager
import com.aio.video_downloader.R
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util2.StringUtils
import app.download.ui.ActivityJobRegistry
import views.hideView
import views.showView
import java.lang.ref.WeakReference

class SettingsFragment : BaseFragment() {
    /**
     * Logger keyed by this fragment's class; every lifecycle callback records itself through it
     * before doing any work.
     */
    val logger = ActivityJobRegistry(this::class.java)
    /**
     * Created by setupSettingsClicks and cleared in onDestroyView. Click lambdas reach it with ?.,
     * so a click after the view is destroyed does nothing.
     */
    var helper: SettingsUiHelper? = null
    /**
     * Weak reference to this fragment itself, passed as the "activity" argument to
     * CloudSyncManager and setupSettingsClicks.
     */
    val activityRef = WeakReference(this)

    override fun getLayoutResId(): Int{
        logger.logFunction()
        return R.layout.frag_settings_1_main_1
    }

    override fun onViewReady(layoutView: View){
        logger.logFunction()
        try {
            // Both early returns skip all setup silently: a cleared reference, or a fragment
            // without an inflated rootView.
            val activity = activityRef.get() ?: return
            val fragLayout = rootView ?: return
            // Binding comes first, so the MotherActivity already points at this fragment when the
            // sync listener and click handlers are set up.
            bindActivity()
            CloudSyncManager.registerListener(activity)
            playLoadingAnimation(fragLayout)
            // The rows start hidden behind the loading container. Nothing here reveals them; that
            // is left to the resume block.
            rootView?.apply {
                findViewById<View>(R.id.container_layout_loading).showView(true)
                findViewById<View>(R.id.container_main_layout).hideView(true)
            }
            // Runs last, so an exception in any earlier step leaves the rows without click
            // listeners.
            setupSettingsClicks(activity, fragLayout)
        }catch (_: Exception){}
    }

    override fun onPaused(){
        logger.logFunction()
    }

    override fun onDestroyView() {
        logger.logFunction()
        logger.logFunction()
        try {
            // Clears the activity's pointer so it no longer reaches this fragment once its view is
            // gone.
            getMotherActivity()?.settingsFragment = null
        } catch (_: Exception) {
        }
        val activity = activityRef.get()
        // Holds the CloudSyncManager class monitor while removing, so the removal is excluded only
        // against code that locks that same object. Every listener pair whose second element is
        // this fragment is dropped, duplicates included.
        synchronized(CloudSyncManager::class.java) {
            if (activity != null) {
                try {
                    CloudSyncManager.listeners.removeIf { it.second == activity }
                } catch (_: Exception) {
                }
            }
        }
        // Dropping the helper releases its fragment reference; super runs after the cleanup.
        helper = null
        super.onDestroyView()
    }

    override fun onResumed(){
        logger.logFunction()
        // Re-binds on every resume, so the activity points at the fragment that is currently
        // showing.
        bindActivity()
        try {
            val activity = activityRef.get() ?: return
            val fragLayout = rootView ?: return
            helper?.updateDarkModeIcons()
            // Also calls loadAccountInfo at its end, so the account row is refreshed on every
            // resume.
            updateVersionInfo(fragLayout)
            // viewLifecycleOwner ties both coroutines to the view's lifetime. Reading it while no
            // view exists throws IllegalStateException, which the outer catch swallows.
            activity.viewLifecycleOwner.lifecycleScope.launch {
                loadUserAvatar(getMotherActivity())
            }
            // The loading state shown in onViewReady gives way to the rows 700 ms into the
            // resume (MultiBlockCoroutine 17).
            activity.viewLifecycleOwner.lifecycleScope.launch {
                MultiBlockCoroutine(first = activity, second = activity, caseIndex = 17).invoke(this)
            }
        }catch (_: Exception){}
    }

    /**
     * Returns null when the hosting activity is not a MotherActivity, and each caller then skips
     * its work.
     */
    fun getMotherActivity(): MotherActivity? = getBaseActivity() as? MotherActivity

    fun bindActivity(){
        logger.logFunction()
        try {
            // Stores this fragment through the weak reference, so a cleared reference stores null.
            getMotherActivity()?.settingsFragment = activityRef.get()
            // Refreshes the activity's navigator after each binding.
            getMotherActivity()?.navigator?.refresh()
        }catch (_: Exception){}
    }

    fun setupSettingsClicks(activity: SettingsFragment, fragLayout: View){
        logger.logFunction()
        try {
            // A new helper replaces the old one each time this runs; click lambdas read the field
            // at click time, not at setup.
            helper = SettingsUiHelper(activity)
            with(fragLayout){
                // Maps each row id to its action. The ids are distinct, so no entry overwrites
                // another. Both the user-info and the login/register rows open the same
                // registration flow.
                mapOf<Int, () -> Unit>(
                    R.id.btn_user_info to { helper?.showRegistrationDialog() },

                    R.id.btn_login_register_to_cloud to { helper?.showRegistrationDialog() },

                    R.id.btn_default_download_location to {
                        ActionHandler(this@SettingsFragment, 9).invoke()
                    },

                    R.id.btn_language_picker to {
                        ActionHandler(this@SettingsFragment, 11).invoke()
                    },

                    R.id.btn_dark_mode_ui to {
                        ActionHandler(this@SettingsFragment, 12).invoke()
                    },

                    R.id.btn_content_location to {
                        ActionHandler(this@SettingsFragment, 13).invoke()
                    },

                    R.id.btn_daily_suggestions to {
                        // Each toggle flips and stores the flag, then redraws all check icons,
                        // not just this row's.
                        ActionHandler(this@SettingsFragment, 14).invoke()
                    },

                    R.id.btn_default_download_folder to {
                        ActionHandler(this@SettingsFragment, 15).invoke()
                    },

                    R.id.btn_hide_task_notifications to {
                        ActionHandler(this@SettingsFragment, 16).invoke()
                    },

                    R.id.btn_wifi_only_downloads to {
                        ActionHandler(this@SettingsFragment, 17).invoke()
                    },

                    R.id.btn_single_click_open to {
                        ActionHandler(this@SettingsFragment, 10).invoke()
                    },

                    R.id.btn_play_notification_sound to {
                        ActionHandler(this@SettingsFragment, 18).invoke()
                    },

                    R.id.btn_adv_downloads_settings to {
                        ActionHandler(this@SettingsFragment, 19).invoke()
                    },

                    R.id.btn_browser_homepage to {
                        ActionHandler(this@SettingsFragment, 20).invoke()
                        // Redraws the check icons only after the homepage action returns.
                        helper?.updateDarkModeIcons()
                    },

                    R.id.btn_enable_adblock to {
                        ActionHandler(this@SettingsFragment, 21).invoke()
                    },

                    R.id.btn_enable_popup_blocker to {
                        ActionHandler(this@SettingsFragment, 22).invoke()
                    },

                    R.id.btn_show_image_on_web to {
                        ActionHandler(this@SettingsFragment, 23).invoke()
                    },

                    R.id.btn_enable_video_grabber to {
                        ActionHandler(this@SettingsFragment, 24).invoke()
                    },

                    R.id.btn_adv_browser_settings to {
                        ActionHandler(this@SettingsFragment, 25).invoke()
                    },

                    R.id.btn_share_with_friends to { ActionHandler(this@SettingsFragment, 1).invoke() },

                    R.id.btn_open_feedback to { ActionHandler(this@SettingsFragment, 3).invoke() },

                    R.id.btn_open_about_info to { ActionHandler(this@SettingsFragment, 4).invoke() },

                    R.id.btn_open_privacy_policy to { ActionHandler(this@SettingsFragment, 5).invoke() },

                    R.id.btn_open_terms_condition to { ActionHandler(this@SettingsFragment, 6).invoke() },

                    R.id.btn_check_new_update to { ActionHandler(this@SettingsFragment, 7).invoke() },

                    R.id.btn_restart_application to { SettingsUiHelper.restartApp() }

                ).forEach { (viewId, action) ->
                    try {
                        // A missing view is skipped via ?., and each row sits in its own try, so
                        // one failure does not stop the remaining rows from being wired.
                        findViewById<View>(viewId)?.setOnClickListener { action() }
                    } catch (_: Exception) {}
                }

            }
        }catch (_: Exception){}
    }

    fun loadAccountInfo(fragmentLayout: View){
        logger.logFunction()
        val activity = getMotherActivity() ?: return
        // Runs on the MotherActivity's lifecycleScope on Main, so the update is cancelled when
        // that activity is destroyed, not when this view is.
        activity.lifecycleScope.launch(Dispatchers.Main){
            val isLoggedIn = AppContextHolder.getAIOUserProfile().isUserAccountVerified
            fragmentLayout.apply {
                val btn = findViewById<View>(R.id.btn_login_register_to_cloud) ?: return@apply
                val txt = btn.findViewById<TextView>(R.id.txt_login_register_to_cloud) ?: return@apply

                // The login icon is set before the branch, so both states show the same filled
                // icon.
                val _drawable = context.getDrawable(R.drawable.ic_settings_item_login_filled)
                val _img_res = findViewById<ImageView>(R.id.img_settings_item_icon_login) ?: return@apply
                _img_res.setImageDrawable(_drawable)

                // Both branches make the row visible; only the label differs. For example, a
                // verified profile shows title_user_account_details, and an unverified one shows
                // title_register_to_cloud.
                if (isLoggedIn){
                    btn.showView(true)
                    txt.text = getString(R.string.title_user_account_details)

                }else{
                    btn.showView(true)
                    txt.text = getString(R.string.title_register_to_cloud)
                }
            }
        }
    }

    fun loadUserAvatar(activity: MotherActivity?){
        if (activity == null){
            return
        }

        try {
            // Looks the avatar up in the activity's layout, not this fragment's. If it is missing,
            // !! throws and the catch only logs.
            val avatarView = activity.findViewById<ImageView>(R.id.img_user_avatar)!!
            val activitySession = AppContextHolder.getAIOUserProfile()
            val imageSrcString = activitySession.profileImageFileLink
            logger.logFunction()

            // A non-empty link is loaded circle-cropped and fully disk-cached, with the default
            // avatar on error. An empty link goes straight to the default avatar.
            if (imageSrcString.isNotEmpty()){
                val builderOptions = RequestOptions()
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.image_default_avatar)
                    .dontAnimate()
                Glide.with(activity).load(imageSrcString).apply(builderOptions).into(avatarView)
                return
            }

            Glide.with(activity).load(R.drawable.image_default_avatar)
                .apply(RequestOptions().circleCrop()).into(avatarView)
        } catch (_: Exception) {
            logger.logFunction()
        }
    }

    fun updateVersionInfo(fragmentLayout: View) {
        logger.logFunction()
        val appVer = BuildInfo.getVersionName()
        val buildVer = BuildInfo.getBuildVersion()

        try {
            fragmentLayout.findViewById<TextView>(R.id.txt_version_info)?.apply {
                val firstMessage = getString(R.string.title_version_number)

                val secondMessage = getString(R.string.title_build_version)
                // The <br/> puts the two values on separate lines once converted to spanned text.
                // For example, version 2.1 and build 57 give "<version title> 2.1" over "<build
                // title> 57".
                val message = "$firstMessage $appVer<br/>$secondMessage $buildVer"

                val fullMessage = StringUtils.htmlToSpanned(message)
                text = fullMessage
            }
        }catch (_: Exception){}

        // Sits outside the try, so the account row is refreshed even when the version text fails.
        loadAccountInfo(fragmentLayout)
    }

    companion object{
        @JvmStatic
        fun playLoadingAnimation(view: View) {
            val animationView = view.findViewById<LottieAnimationView>(R.id.img_layout_loading_anim)
            if (animationView != null) {
                // With clipping off and FIT_XY, the animation is stretched to fill the view's
                // bounds.
                animationView.clipToCompositionBounds = false
                animationView.scaleType = ImageView.ScaleType.FIT_XY

                val composition = AIOApp.layoutLoadingAnimation().composition

                // A cached composition is used directly. Otherwise preload is requested for later
                // calls, and this view loads the raw resource itself; both paths then play and
                // show the view.
                if (composition != null) {
                    animationView.setComposition(composition)
                    animationView.playAnimation()
                    animationView.showView(true, 100L)
                } else {
                    AIOApp.layoutLoadingAnimation().preload()
                    animationView.setAnimation(R.raw.animation_layout_load)
                    animationView.playAnimation()
                    animationView.showView(true, 100L)
                }
            }
        }
    }
}
