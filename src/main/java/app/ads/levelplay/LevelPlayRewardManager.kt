/*
 * Manages a single LevelPlay rewarded ad: init() starts the SDK, and this same object receives
 * both the init callbacks and the ad callbacks. On init success it creates the rewarded ad, makes
 * itself the listener and loads the first ad. It reloads after every close or display failure, and
 * again a minute after a load failure. Failed init attempts are retried on the main-thread
 * handler, with initStarted and initAttempts shared between init and scheduleRetry. A reward
 * resets the stored download counter only while pendingCallback is set.
 */
package app.ads.levelplay

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.core.AIOApp
import helpers.AppContextHolder
import app.core.engines.settings.AIOSettings
import app.download.ui.ActivityJobRegistry
import app.loader.SwitchRunnable
import app.tasks.IndexedRunnable
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LevelPlayRewardManager private constructor(

) : LevelPlayInitListener, LevelPlayRewardedAdListener {
    private val logger = ActivityJobRegistry(LevelPlayRewardManager::class.java)
    /**
     * Guards init against concurrent starts; scheduleRetry clears it so a delayed retry can pass
     * the guard.
     */
    @Volatile
    private var initStarted = false
    @Volatile
    private var initialized = false
    /**
     * Incremented on each init call that passes the guard, and read by scheduleRetry to cap
     * retries.
     */
    private var initAttempts = 0
    /**
     * Delayed retries are posted here, so they run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Stays null until onInitSuccess, so loadRewardedAd does nothing before that.
     */
    private var rewardedAd: LevelPlayRewardedAd? = null
    private var pendingCallback: (() -> Unit)? = null

    companion object {

        @Volatile
        private var instance: LevelPlayRewardManager? = null


        /**
         * Double-checked locking: the volatile field lets the unlocked first check see a fully
         * built instance, and the locked second check stops two threads from both creating one.
         */
        fun getInstance(): LevelPlayRewardManager? {
            if (instance == null) {
                synchronized(LevelPlayRewardManager::class.java) {
                    if (instance == null) {
                        instance = LevelPlayRewardManager()
                    }
                }
            }
            return instance
        }
    }


    /**
     * A second call while a start is in progress returns at once without counting an attempt.
     */
    fun init(context: Context) {
        if (initStarted) return
        initStarted = true
        initAttempts++

        try {
            var builder = LevelPlayInitRequest.Builder("YOUR_LEVELPLAY_APP_KEY")

            var userId = ""
            // The user id is optional: if reading the profile throws, or the id is empty, init
            // goes ahead without one.
            try {
                val app = AIOApp.instance
                var userSettings = AppContextHolder.getAIOUserProfile()
                userId = userSettings.uniqueUserDeviceId
                if (!userId.isEmpty()) {
                    builder.withUserId(userId)
                }
            } catch (e: Exception) {
            }

            var request: LevelPlayInitRequest = builder.build()
            LevelPlay.init(context, request, this)

        } catch (e: Exception) {
            e.message
            val appContext = context.applicationContext
            // The application context is passed on because the retry runs up to a minute later,
            // after the caller's context may be gone.
            scheduleRetry(appContext)
        }
    }

    fun loadRewardedAd() {
        try {
            if (rewardedAd != null) {
                rewardedAd!!.loadAd()
            }
        } catch (e: Exception) {
            e.message
            logger
        }
    }

    // Retries initialization a minute later, giving up after five attempts.
    fun scheduleRetry(context: Context) {
        // Trace: attempt 1 fails with initAttempts 1 and retries, and so on up to attempt 5, where
        // 5 < 5 fails and no retry is posted. That makes at most five init attempts.
        if (initAttempts < 5) {

            initStarted = false
            handler.postDelayed(IndexedRunnable(7, this, context), 60_000L)
        } else {

            initStarted = initAttempts >= 5
        }
    }

    override fun onAdClicked(info: LevelPlayAdInfo) {


    }

    override fun onAdClosed(info: LevelPlayAdInfo) {

        // Loads the next ad straight away, so one is ready for the next show.
        loadRewardedAd()

        var callback = pendingCallback
        pendingCallback = null
        if (callback != null) {
            // adShowing is cleared only when a callback was pending, and under the RewardedAdState
            // lock.
            synchronized(RewardedAdState) {

                RewardedAdState.adShowing = false
            }
        }
    }

    override fun onAdDisplayFailed(adError: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        adError.getErrorMessage()
        loadRewardedAd()

        val reason = adError.getErrorMessage()
        val callback = pendingCallback
        pendingCallback = null
        if (callback != null) {
            // The SDK's error message is passed on only when a show was waiting on a callback.
            RewardedAdState.resetAppFlag(reason)
        }
    }

    override fun onAdDisplayed(info: LevelPlayAdInfo) {

    }

    override fun onAdInfoChanged(info: LevelPlayAdInfo) {

    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        error.getErrorMessage()
        val runnable = SwitchRunnable(this, 27)
        // The posted runnable runs 60 seconds later on the main thread.
        handler.postDelayed(runnable, 60_000L)
    }

    override fun onAdLoaded(info: LevelPlayAdInfo) {

    }

    override fun onAdRewarded(reward: LevelPlayReward, info: LevelPlayAdInfo) {
        reward.amount
        reward.name


        // The counter is reset only when a callback is pending. It is written to storage so the
        // reset survives a restart.
        if (pendingCallback != null) {
            val rewardName = reward.name
            reward.amount

            // The reward resets the user's download counter.
            val settings: AIOSettings = AIOApp.settings
            settings.numberOfDownloadsUserDid = 0
            settings.updateInStorage()
        }
    }

    override fun onInitFailed(error: LevelPlayInitError) {
        error.errorMessage

        val app = AIOApp.instance
        val application = AppContextHolder.getAppContext()
        val appContext = application.applicationContext
        // Goes through the same capped retry path as an exception thrown in init.
        scheduleRetry(appContext)
    }

    override fun onInitSuccess(configuration: LevelPlayConfiguration) {
        initialized = true
        try {

            rewardedAd = LevelPlayRewardedAd("YOUR_REWARDED_AD_UNIT_ID")
            // The listener is set before loadAd, so the load result and all later events reach
            // this object.
            rewardedAd!!.setListener(this)
            rewardedAd!!.loadAd()
        } catch (e: Exception) {
            e.message
        }
    }


}
