/*
 * Shared base for the app's screens: it keeps a weak reference to itself that many helpers read
 * before acting, ties lifecycle callbacks to app-wide services, and offers helpers for system
 * bars, vibration, navigation and a two-press exit. onCreate sets the reference, theme, portrait
 * orientation, back handling and layout, then hands control to the subclass. onResume registers
 * the activity for foreground-time ticks, may show a battery optimisation prompt, starts the
 * foreground service and schedules delayed startup work; onPause removes the tick registration.
 * onPostCreate starts an update check on a background job, which downloads an APK with resume
 * support, checks its SHA-256 against the remote value and passes it to the UI on the main thread.
 */
package app.core.bases

import ads.AdsFetcher
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.core.AIOApp
import app.core.bases.language.LanguagePrepareActivity
import app.core.bases.language.LocaleActivityImpl
import app.core.engines.services.AIOForegroundService
import app.ui.main.MotherActivity
import callbacks.LiveAdsCallback
import com.aio.video_downloader.R
import com.bumptech.glide.e_2
import com.bumptech.glide.f_2
import container.AIOContainer
import files.getFileExtension
import files.sha256Hex
import timeutils.TimeFormatter.formatTimeSpent as formatTime
import helpers.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.activity.callbacks.ActivityHook
import app.lifecycle.CrashHandler
import update.VersionInfo
import network.HttpClientProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import app.util2.StringUtils.collapseSlashes
import app.util2.StringUtils.getAppString
import app.tasks2.MediaUiUtils
import app.lifecycle.ProgressListener
import toasts.ToastUtils
import app.update.UpdateChecker
import app.ui.actions.AsyncTaskLambda
import shared.AppServices
import app.download.ui.LogHelper
import app.download.ui.InfoTimerStarter
import utilities.ThreadsUtility
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * Subclasses cannot override onCreate, onStart, onResume, onPause, onPostCreate or
 * dispatchTouchEvent, since these are final; they plug in through onResumeInternal,
 * onPauseInternal, onReset and the layout and setup hooks called from onCreate.
 */
abstract class BaseActivity : LocaleActivityImpl(), ProgressListener, ActivityHook {
    private val logger = LogHelper(javaClass)

    /**
     * Weak reference to this same instance, set in onCreate and recreated in onResume when null.
     * Many helpers read it through getCurrentActivity, so after clearActivityReference they do
     * nothing until the next onResume.
     */
    var activityRef: WeakReference<BaseActivity>? = null

    fun getCurrentActivity(): BaseActivity? {
        logger.d("getCurrentActivity()")
        return activityRef?.get()
    }

    /**
     * Same result as getCurrentActivity: null once the reference has been cleared.
     */
    fun getSafeActivity(): BaseActivity? = getCurrentActivity()

    open fun clearActivityReference() {
        logger.d("clearActivityReference()")
        activityRef?.clear()
        activityRef = null
    }

    /**
     * Does nothing when the reference is null; otherwise finishes that activity and, if asked,
     * calls e_2.b on it.
     */
    fun closeActivity(withAnimation: Boolean) {
        logger.d("closeActivity()")
        val ctx = getCurrentActivity()
        if (ctx != null) {
            ctx.logger.d("Finishing current activity: ${ctx.javaClass.simpleName}")
            ctx.finish()
            if (withAnimation) {
                e_2.b(ctx)
            }
        }
    }

    /**
     * Like closeActivity, but the optional animation is the swipe-right enter/exit pair, set with
     * overridePendingTransition right after finish, which is when the platform applies it.
     */
    fun finishWithSwipeAnimation(withAnimation: Boolean) {
        logger.d("finishWithSwipeAnimation()")
        val ctx = getCurrentActivity()
        if (ctx != null) {
            ctx.logger.d("Finishing current activity: ${ctx.javaClass.simpleName}")
            ctx.finish()
            if (withAnimation) {
                WeakReference(ctx).get()?.overridePendingTransition(R.anim.anim_swipe_right_enter, R.anim.anim_swipe_right_exit)
            }
        }
    }

    /**
     * Back presses reach this through the callback registered in onCreate; a subclass that
     * overrides it replaces the two-press exit.
     */
    override fun onReset() {
        handleBackPress()
    }

    /**
     * Counts onProgress calls since the last write to settings; reset to 0 after each successful
     * write.
     */
    private val usageCounter = AtomicInteger(0)
    /**
     * Set to true one second after a resume that finds it false; onResume is the only place that
     * sets it.
     */
    private var startupDone = false
    /**
     * Update-check job started in onPostCreate; cancelled before a new one starts and in
     * onDestroy.
     */
    private var pendingJob: Job? = null
    private var dialogHelper: DialogHelper? = null
    /**
     * True from onStart/onResume until onPause; onDestroy also clears it.
     */
    private var isInForeground: Boolean = false
    /**
     * NO_STATE (0) means no recent back press; 1 means one press happened less than two seconds
     * ago.
     */
    private var backPressState = NO_STATE
    /**
     * Per-instance guard so the battery optimisation prompt is attempted at most once per activity
     * instance, however often onResume runs.
     */
    private var batteryDialogShown = false
    /** Cleared when a dialog of this activity is dismissed (DismissDispatcher kind 5). */
    var isDialogShowing = false
    /** State a running task attaches to the activity; the task clears it when it fails (DispatchingCallback kind 0). */
    var extension: Any? = null
    /**
     * Created on first read; getVibrator picks the service by API level and may return null.
     */
    val vibrator: Lazy<Vibrator?> = lazy { getVibrator(this) }
    /**
     * Time of the last onPostCreate that started an update check; it starts at 0, so the first
     * call always passes the throttle.
     */
    private var lastPostCreateTime = 0L
    private val refreshIntervalMs = 5 * 60 * 1000L // 5 minutes

    fun isForeground(): Boolean {
        logger.d("isForeground()")
        return isInForeground
    }

    /**
     * A second press within 2000 ms of the first finishes with the swipe animation. After the
     * timer resets the state, the next press counts as a first press again. Any other state value
     * is ignored.
     */
    fun handleBackPress() {
        logger.d("handleBackPress()")
        when (backPressState) {
            NO_STATE -> {
                // first press: show toast and start the timer
                ToastUtils.showToast(getCurrentActivity(), R.string.title_press_back_button_to_exit)
                backPressState = 1
                // reset after 2 sec
                InfoTimerStarter.startTimer(2000) { backPressState = NO_STATE }
            }
            // E.g. presses at t=0 and t=1500 ms exit; presses at t=0 and t=2500 ms show the toast
            // twice.
            1 -> {
                // second press: exit the activity
                backPressState = NO_STATE
                finishWithSwipeAnimation(true)
            }
        }
    }

    /**
     * Immersive mode: status and navigation bars are hidden, and a swipe from the edge shows them
     * only briefly before they hide again.
     */
    fun hideSystemBars() {
        logger.d("hideSystemBars()")
        val window = getWindow()
        val apiLevel = Build.VERSION.SDK_INT

        // Step 1: Set decor fits flag
        if (apiLevel >= 35) { // API 35+
            // Content is laid out behind the system bars instead of being inset by them.
            window.setDecorFitsSystemWindows(false)
        } else if (apiLevel >= 30) { // R (11+)
            // API 30–34 also keep LAYOUT_STABLE so the layout does not jump when the bars show or
            // hide.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.setDecorFitsSystemWindows(false)
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // Step 2: Hide bars
        if (apiLevel >= 30) { // Android 11+
            getWindow().insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.systemBars())
                controller.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Assigns the whole flag set, so any other visibility bits set before, such as the
            // light-bar bits from handleSystemBarColors, are cleared; on these versions call order
            // matters.
            @Suppress("DEPRECATION")
            getWindow().decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        // Step 3: Apply the same through the compat controller
        val decorView = getWindow().decorView
        // The compat controller repeats the hide on every API level, so the bars are hidden even
        // where the platform insetsController above is null.
        val layoutAdjuster = WindowInsetsControllerCompat(getWindow(), decorView)

        layoutAdjuster.hide(WindowInsetsCompat.Type.systemBars())
        layoutAdjuster.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * statusColor and navColor are colour resource ids resolved with getColor, not colour values;
     * the light flags ask for dark icons on light bars.
     */
    fun handleSystemBarColors(statusColor: Int, navColor: Int, isLightStatus: Boolean, isLightNav: Boolean) {
        val window = getWindow()
        window.statusBarColor = this.getColor(statusColor)
        window.navigationBarColor = this.getColor(navColor)

        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= 30) {
            // The second argument is a mask, so each call changes only its own light-appearance
            // bit and leaves the other bar untouched.
            window.insetsController?.let { controller ->
                controller.setSystemBarsAppearance(
                    if (isLightStatus) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
                controller.setSystemBarsAppearance(
                    if (isLightNav) WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS else 0,
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
            }
        } else {
            // Older Android versions
            if (isLightStatus) {
                // OR sets and AND with the inverse clears a single bit, keeping the other
                // visibility flags, for example the fullscreen bits from hideSystemBars.
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            if (isLightNav) {
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
    }

    /**
     * Vibrates for 20 ms in every case, then builds the dialog through f_2.J with the
     * feature-not-implemented title and the okay text; no dialog is built when the activity
     * reference is null.
     */
    fun showFeatureIsNotImplementedDialog() {
        logger.d("showFeatureIsNotImplementedDialog()")
        vibrate(20)
        getCurrentActivity()?.let { ctx ->
            val title = getString(R.string.title_feature_isnt_implemented)
            val okText = getString(R.string.title_okay)

            f_2.J(
                ctx, false, title, null, okText,
                { logger.d("showFeatureIsNotImplementedDialog(): dialog prepared") },
                { logger.d("showFeatureIsNotImplementedDialog(): confirmed in ${ctx.javaClass.simpleName}") },
                null,
                { logger.d("showFeatureIsNotImplementedDialog(): dialog closed") },
                null, 119634
            )
        }
    }

    /**
     * A finger-down outside the on-screen bounds of the focused EditText clears its focus and
     * hides the keyboard. The event is passed to super in every case, so the tapped view still
     * handles it.
     */
    final override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            val currentFocus = currentFocus
            if (currentFocus is EditText) {
                val outRect = Rect()
                currentFocus.getGlobalVisibleRect(outRect)
                if (!outRect.contains(motionEvent.rawX.toInt(), motionEvent.rawY.toInt())) {
                    // Hide keyboard
                    currentFocus.clearFocus()
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    /**
     * When skipRecreate is false, LanguagePrepareActivity is started with a fade transition; super
     * runs either way.
     */
    override fun onConfigurationChanged(newConfiguration: Configuration) {
        // Reloads the screen through the language preparation activity
        if (!skipRecreate) {
            startActivity(Intent(this, LanguagePrepareActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        super.onConfigurationChanged(newConfiguration)
    }

    /**
     * Makes the window draw the system bar backgrounds, so the bar colours set on it show.
     */
    fun ensureWindowState() {
        // setting statusBarColor only takes effect when the status bar is not translucent and the
        // window draws the bar backgrounds, hence both flags.
        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }

    /**
     * Hooks for subclasses, since onPause and onResume are final. onResumeInternal runs midway
     * through onResume, after the service start and folder check, and only when the activity
     * reference is set. onPauseInternal runs last in onPause.
     */
    open fun onPauseInternal() {}
    open fun onResumeInternal() {}

    /**
     * No-op when there is no vibrator; otherwise a single pulse of the given length at default
     * amplitude.
     */
    fun vibrate(milliSeconds: Int) {
        logger.d("vibrate()")
        val currentVibrator = vibrator.value
        if (currentVibrator != null) {
            if (currentVibrator.hasVibrator()) currentVibrator.vibrate(VibrationEffect.createOneShot(milliSeconds.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task, finishing
     * activities above it and delivering the intent to it instead of stacking a new copy. Nothing
     * is launched when the activity reference is null.
     */
    fun launchActivity(nextActivityClass: Class<*>, withAnimation: Boolean) {
        logger.d("launchActivity")
        val ctx = getCurrentActivity() ?: return
        logger.d("Launching activity: ${nextActivityClass.simpleName}")
        val intent = Intent(ctx, nextActivityClass).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(intent)
        if (withAnimation) e_2.b(ctx)
    }

    /**
     * Each call is credited 200 ms of foreground use, flushed every 50 calls: the 50th call adds
     * 50 × 200 = 10,000 ms, reformats the readable total, saves settings and resets the counter.
     * If saving throws, the error is logged and the counter is not reset, so the next call flushes
     * again with the larger count.
     */
    override fun onProgress(progressPercent: Double) {
        try {
            if (usageCounter.incrementAndGet() >= 50) {
                AIOApp.settings.totalForegroundUsageTimeInMs += (usageCounter.get() * 200).toFloat()
                AIOApp.settings.totalForegroundUsageTimeInFormat = formatTime("", AIOApp.settings.totalForegroundUsageTimeInMs)
                AIOApp.settings.updateInStorage()
                usageCounter.set(0)
            }
        } catch (error: Exception) {
            error.message?.let { logger.e(it) }
        }
    }

    /**
     * Marks the activity as in the foreground before onResume runs.
     */
    final override fun onStart() {
        super.onStart()
        isInForeground = true
        logger.d("onStart")
    }

    /**
     * The body below runs only when the activity reference is set, which this method restores
     * first if it was cleared.
     */
    final override fun onResume() {
        super.onResume()
        logger.d("onResume")
        if (activityRef == null) {
            logger.e("activityRef is null!")
            activityRef = WeakReference(this)
        }
        getCurrentActivity()?.let {
            // Updating the actual state.
            isInForeground = true
            AIOContainer.getAnalytics().trackResume(it)
            // Foreground time is counted on the app's ticker while the activity is resumed.
            AppServices.getListenerTimer().addListener(this)
            logger.d("Scheduling startup completion")
            val activity = getCurrentActivity()
            // The one-second timer is started on each resume until it has fired, so quick
            // pause/resume cycles can start several; each only sets the flag to true.
            if (activity != null && !startupDone) {
                InfoTimerStarter.startTimer(1000) { startupDone = true }
            }

            // Battery optimization bypass dialog.
            logger.d("Checking battery optimization")
            val shouldSkip = AIOApp.settings.hasUserSkipBatteryOptimization
            val moreThan1download = AIOApp.settings.totalNumberOfSuccessfulDownloads >= 1

            val context = getCurrentActivity()
            // Prompt conditions: the user has not chosen to skip, at least one successful
            // download, this screen is MotherActivity, and this instance has not tried yet. The
            // system is then asked whether the app is exempt; a missing PowerManager counts as not
            // exempt.
            if (!shouldSkip && moreThan1download && context is MotherActivity && !batteryDialogShown) {
                val pm = getSystemService(POWER_SERVICE) as? PowerManager
                val isIgnoring = pm?.isIgnoringBatteryOptimizations(packageName) ?: false
                if (!isIgnoring) {
                    // The returned options may be null; then nothing is shown, but
                    // batteryDialogShown is still set below, so this instance does not try again.
                    val dialogOptions = f_2.m(
                        getCurrentActivity(), false, null, null, null, null, false,
                        { }, { }, null, { }, { }, 103418
                    )

                    dialogOptions?.let { options ->
                        // Attach dismiss listener
                        options.dialog().setOnDismissListener {
                            logger.d("Battery optimization dialog dismissed")
                        }

                        // Attach cancel listener
                        options.dialog().setOnCancelListener {
                            logger.d("Battery optimization dialog cancelled")
                        }

                        // Attach handlers to buttons
                        options.handlePositive {
                            options.dialog().dismiss()
                            startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                        }
                        // The negative button stores the skip flag, which stops the prompt on
                        // every later resume.
                        options.handleNegative {
                            options.dialog().dismiss()
                            AIOApp.settings.hasUserSkipBatteryOptimization = true
                            AIOApp.settings.updateInStorage()
                        }
                    }
                    dialogOptions?.show()
                    batteryDialogShown = true
                }
            }

            logger.d("startForegroundService")
            AIOForegroundService.start()

            logger.d("validateUserSelectedFolder()")
            AIOApp.settings.validateUserSelectedFolder()

            logger.d("Scheduling app shutdown time update")
            val app = AIOContainer.getApp()
            // Delays count from this resume; each resume schedules the 12 s shutdown-time update
            // and the 3 s startup-manager call again.
            ThreadsUtility.executeWithDelay(12000L, { app.setShutDownTime() })

            logger.d("onResume called")
            onResumeInternal()

            logger.d("Scheduling startup manager")
            val startupManager = AIOApp.startupManager
            ThreadsUtility.executeWithDelay(3000L, { startupManager.initialize() })

            logger.d("Fetching live ads")
            val currentTimeMillis = System.currentTimeMillis()
            // Live ads are fetched at most once per minute
            if (currentTimeMillis - AdsFetcher.lastFetchTimeMs >= 60000L) {
                // The timestamp is stored before the request goes out, so a failed or throwing
                // request still waits out the full minute; it lives on AdsFetcher, so every
                // activity shares the limit.
                AdsFetcher.lastFetchTimeMs = currentTimeMillis
                val request = Request.Builder()
                    .url(System.getProperty("aio.liveads.url") ?: "https://api.service.example/api/collections/liveAds/records?perPage=50")
                    .header("Authorization", "TOKEN")
                    .method("GET", null)
                    .build()
                try {
                    // enqueue is asynchronous: LiveAdsCallback handles the response later, and
                    // onResume continues at once.
                    HttpClientProvider.okHttpClient.newCall(request).enqueue(LiveAdsCallback())
                } catch (error: Exception) {
                    // Fetch failures are ignored
                }
            }

            logger.d("Updating host activity")
            // Registers the main screen in the app-wide holder; onDestroy clears it again.
            if (it is MotherActivity) AIOContainer.getHostHolder().activityHolder.motherActivity = it
            logger.d("Scheduling delayed startup task")
            ThreadsUtility.executeWithDelay(5000L, { })

        } ?: logger.e("onResume(): getCurrentActivity() is null")
    }

    /**
     * Removes the tick registration added in onResume, so foreground time is only counted while
     * resumed, then reports the pause and runs the subclass hook last.
     */
    final override fun onPause() {
        super.onPause()
        isInForeground = false
        AppServices.getListenerTimer().removeListener(this)
        getCurrentActivity()?.let {
            AIOContainer.getAnalytics().trackPause(it)
        }
        onPauseInternal()
    }

    /**
     * Cancels the update-check job from onPostCreate. Reading vibrator.value here creates the
     * vibrator if it was never used before cancelling it.
     */
    override fun onDestroy() {
        isInForeground = false
        dialogHelper = null
        pendingJob?.cancel()
        pendingJob = null
        logger.d("onDestroy()")
        val vibratorInstance = vibrator.value
        if (vibratorInstance != null) {
            if (vibratorInstance.hasVibrator()) vibratorInstance.cancel()
        }
        val activity = getCurrentActivity()
        // Clears the holder only for MotherActivity, pairing with the registration in onResume.
        if (activity is MotherActivity) AIOContainer.getHostHolder().activityHolder.motherActivity = null
        super.onDestroy()
    }

    /**
     * Order matters: activityRef must be set before anything calls getCurrentActivity, and the
     * layout must be set before onDismiss lets the subclass find its views.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.d("onCreate")
        activityRef = WeakReference(this)
        val activity = getCurrentActivity() ?: return
        // Installs a process-wide uncaught exception handler, replacing the previous one, each
        // time an activity is created.
        Thread.setDefaultUncaughtExceptionHandler(WeakReference(CrashHandler()).get())
        getCurrentActivity()?.let { MediaUiUtils.applyThemeToActivity(it) }
        dialogHelper = DialogHelper(activity)
        // Every screen is locked to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Enabled callback that routes system back presses to onReset; it is registered with this
        // activity as lifecycle owner, so it is removed when the activity is destroyed.
        WeakReference(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onReset()
            }
        }).get()?.let { onBackPressedDispatcher.addCallback(activity, it) }
        // getPosition supplies the layout resource id; a negative value skips setContentView.
        val position = getPosition()
        if (position > -1) setContentView(position)
        // The subclass finds its views and binds its listeners once the layout is set.
        onDismiss()
    }

    /**
     * Runs the update check at most once per five minutes per instance, cancelling any earlier job
     * before launching a new one.
     */
    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        logger.d("onPostCreate()")
        ensureWindowState()
        // ensureWindowState above runs on every call, before the throttle check.
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastPostCreateTime < refreshIntervalMs) return
        lastPostCreateTime = currentTime
        getCurrentActivity()?.let { ctx ->
            pendingJob?.cancel()
            pendingJob = ThreadsUtility.launch {
                try {
                    logger.d("Update check started")
                    // Both arguments are this activity here; exceptions from the check are printed
                    // and not rethrown.
                    prepareUpdate(this@BaseActivity, ctx)
                } catch (error: Exception) {
                    error.printStackTrace()
                } finally {
                    logger.d("Update check finished")
                }
            }
        }
    }

    companion object {
        const val NO_STATE = 0

        /**
         * API 31 (S) and above take the default vibrator from VibratorManager; older levels ask
         * for Vibrator directly; either can yield null.
         */
        @JvmStatic
        fun getVibrator(activity: BaseActivity): Vibrator? {
            activity.logger.d("getVibrator()")
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                activity.getSystemService(VibratorManager::class.java)?.defaultVibrator
            } else {
                activity.getSystemService(Vibrator::class.java)
            }
        }

        /**
         * Returns the checked APK with its version info, or null on any failure. Files sit in a
         * hidden .configs directory under the app directory, prefixed with the remote
         * latestVersion: the APK, a .temp partial download, and a meta file holding the URL the
         * partial came from.
         */
        @JvmStatic
        suspend fun downloadLatestApk(activity: BaseActivity, multiHolder: UpdateChecker): Pair<File, VersionInfo>? {
            val logger = activity.logger
            multiHolder.logger.d("downloadLatestApk()")
            val downloadUrl = UpdateChecker.fetchVersionInfo(multiHolder)?.url
            // A missing or empty URL aborts before any file is touched.
            if (downloadUrl.isNullOrEmpty()) {
                logger.e("downloadLatestApk()::Download URL is null or empty. Aborting download.")
                return null
            }
            logger.d("Latest APK URL retrieved: $downloadUrl")
            val fileDetails = UpdateChecker.fetchVersionInfo(multiHolder) ?: return null
            // version holds the expected SHA-256 hex of the APK; local hashes are compared with it
            // below.
            val version = fileDetails.version
            // Files are named after the remote version. A build with a different version gets its
            // own file names in the same directory.
            val filename = fileDetails.latestVersion.toString()
            multiHolder.logger.d("Starting silent APK download from URL: $downloadUrl")

            val configPath = "${AIOContainer.getAppDir()}/${getAppString(R.string.title_aio_others)}/.configs"
            // The joined path goes through collapseSlashes, falling back to the raw string when
            // that returns null.
            val directory = File(collapseSlashes(configPath) ?: configPath)
            if (!directory.exists()) {
                directory.mkdirs()
                multiHolder.logger.d("downloadLatestApk()::Created download directory: ${directory.absolutePath}")
            }
            val file = File(directory, "$filename..aio_update.apk")
            val tempFile = File(directory, "$filename..aio_update.apk.temp")
            val metaFile = File(directory, "$filename..aio_update_download_info.txt")
            var existingFile: File? = null
            // An existing APK is reused only when its hash equals the expected one; otherwise it,
            // the partial and the meta file are all deleted, so the download below starts from
            // byte 0.
            if (file.isFile && file.exists()) {
                val localSha256Hex = file.sha256Hex()
                if (!version.isNullOrEmpty() && localSha256Hex == version) {
                    multiHolder.logger.d("downloadLatestApk()::Local file SHA-256 checksum matches remote version")
                    existingFile = file
                } else {
                    // Checksum mismatch: delete old files
                    multiHolder.logger.d("downloadLatestApk()::Local SHA-256 checksum doesn't match remote version. Deleting old files for fresh download.")
                    file.delete()
                    tempFile.delete()
                    metaFile.delete()
                }
            }
            // Runs only when no matching file exists. Any exception inside, such as a bad HTTP
            // code or an IO error, becomes null and the method returns null, leaving the temp and
            // meta files for the next attempt.
            val finalFile = existingFile ?: try {
                // --- Step 2: Handle resumability ---
                var resumeFrom = 0L
                if (tempFile.exists()) {
                    multiHolder.logger.d("downloadLatestApk()::Partial file found. Checking meta file for URL match.")
                    val storedUrl = if (metaFile.exists()) metaFile.readText(Charsets.UTF_8) else ""
                    // A partial is resumed only when the meta file exists and names the same URL;
                    // otherwise both files are deleted and the download restarts.
                    if (storedUrl == downloadUrl) {
                        resumeFrom = tempFile.length()
                        multiHolder.logger.d("downloadLatestApk()::URL matches. Resuming download from byte: $resumeFrom")
                    } else {
                        multiHolder.logger.d("downloadLatestApk()::URL mismatch. Deleting old partial file to restart download.")
                        tempFile.delete()
                        metaFile.delete()
                    }
                }

                // --- Step 3: Write current URL to metaFile for future resume checks ---
                metaFile.writeText(downloadUrl)

                // --- Step 4: Start or resume the download ---
                val client = OkHttpClient()
                // A Range header is always sent; with resumeFrom 0 it is bytes=0-, asking for the
                // whole file. E.g. a 3,145,728-byte partial gives bytes=3145728-.
                val request = Request.Builder().url(downloadUrl).header("Range", "bytes=$resumeFrom-").build()
                val response = client.newCall(request).execute()
                response.use {
                    if (!response.isSuccessful && response.code != 206) {
                        multiHolder.logger.e("downloadLatestApk()::Unexpected HTTP code: ${response.code}")
                        throw IOException("Unexpected code $response")
                    }

                    // --- Step 5: Write data to temp file ---
                    // Anything other than 206 carries the whole body, so writing starts at byte 0.
                    if (response.code != 206) resumeFrom = 0L
                    val inputStream = response.body!!.byteStream()
                    RandomAccessFile(tempFile, "rw").use { raf ->
                        raf.setLength(resumeFrom)
                        raf.seek(resumeFrom)
                        val buffer = ByteArray(8192)
                        while (true) {
                            val bytesRead = inputStream.read(buffer)
                            if (bytesRead == -1) break
                            raf.write(buffer, 0, bytesRead)
                        }
                    }

                    // --- Step 6: Finalize download and rename file ---
                    if (tempFile.renameTo(file)) {
                        metaFile.delete() // Delete meta file on success
                        multiHolder.logger.d("downloadLatestApk()::Download completed: ${file.absolutePath}")
                        file
                    } else {
                        multiHolder.logger.e("downloadLatestApk()::Failed to rename temp file to final file.")
                        null
                    }
                }
            } catch (error: Exception) {
                error.localizedMessage?.let { multiHolder.logger.e(it) }
                null
            } ?: return null

            // Guards against a missing or empty result before hashing; such a file is deleted.
            if (!finalFile.exists() || !finalFile.isFile || finalFile.length() <= 0) {
                finalFile.delete()
                return null
            }

            // The name ends in .apk in every case here; the file is deleted if getFileExtension
            // returns anything else.
            val ext = finalFile.name.getFileExtension()
            if (ext == null || !ext.equals("apk", ignoreCase = true)) {
                finalFile.delete()
                return null
            }

            // Verify the downloaded file against the remote checksum
            val downloadedSha256Hex = withContext(Dispatchers.IO) { finalFile.sha256Hex() }
            if (downloadedSha256Hex == fileDetails.version) {
                logger.d("APK file verified: ${finalFile.absolutePath}")
                return Pair(finalFile, fileDetails)
            }
            logger.e("Downloaded file failed checksum verification: ${finalFile.absolutePath}")
            finalFile.delete()
            return null
        }

        /**
         * Checks for an update, downloads the APK if one is available and
         * hands the verified file to [targetActivity] on the main thread.
         */
        @JvmStatic
        suspend fun prepareUpdate(
            activity: BaseActivity,
            targetActivity: BaseActivity
        ) {
            // A fresh UpdateChecker per call is passed to downloadLatestApk, which uses it for
            // version info and logging.
            val multiHolder = UpdateChecker()
            activity.logger.d("prepareUpdate(): isUpdateAvailable")
            if (!multiHolder.isUpdateAvailable()) return
            // The download runs on the IO dispatcher because it makes blocking network and file
            // calls.
            val result = withContext(Dispatchers.IO) {
                downloadLatestApk(activity, multiHolder)
            }
            if (result != null) {
                val (apkFile, fileDetails) = result
                // AsyncTaskLambda receives both activities, the APK and its version info; nothing
                // happens when the download returned null.
                ThreadsUtility.executeOnMain {
                    activity.logger.d("prepareUpdate(): update ready")
                    AsyncTaskLambda(1, activity, targetActivity, apkFile, fileDetails).invokeSuspend(Unit)
                }
            }
        }
    }
}
