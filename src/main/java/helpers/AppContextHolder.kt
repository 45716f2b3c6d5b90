package helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.core.AIOApp
import app.core.engines.user_profile.AIOUserProfile

/**
 * One place to reach the application's context and the data that came with the launching intent.
 */
object AppContextHolder {

    @JvmStatic
    fun getAppContext(): Context = AIOApp.instance.applicationContext

    /** The animations loaded ahead of use; the same holder as AIOApp.preloadedAnimations. */
    @JvmStatic
    fun getAnimationCache(): app.core.metadata.PreloadedAnimations = AIOApp.preloadedAnimations

    /** The app-wide download system. */
    @JvmStatic
    fun getDownloadManager(): app.download.cache.DownloadManager = shared.AppServices.getDownloadSystem()

    /** The app-wide 200 ms ticker that progress listeners register with. */
    @JvmStatic
    fun getListenerTimer(): app.lifecycle.ListenerTimer = shared.AppTicker.getListenerTimer()

    /** The public Download folder: where downloads go when no folder is chosen. */
    @JvmStatic
    fun getDefaultDownloadDir(): String = android.os.Environment
        .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).path

    @JvmStatic
    fun getAppInstance(): AIOApp = AIOApp.instance

    /** A value kept in the app's default preferences, or null when none is stored under key. */
    @JvmStatic
    fun readStoredString(context: Context, key: String): String? =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE).getString(key, null)

    /** A new random id, for names that must not clash (temporary files). */
    @JvmStatic
    fun generateUniqueId(): String = java.util.UUID.randomUUID().toString()

    /**
     * Opens url in another app (ACTION_VIEW). When there is no activity or no app takes the link,
     * onFailure runs instead.
     */
    @JvmStatic
    fun openUrlExternally(url: String, activity: Activity?, onFailure: () -> Unit) {
        if (activity == null) {
            onFailure()
            return
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))
        } catch (error: android.content.ActivityNotFoundException) {
            onFailure()
        }
    }

    /**
     * Plays the video at url in another app (ACTION_VIEW as video). When no app takes the link,
     * onFailure runs instead.
     */
    @JvmStatic
    fun openVideo(url: String, activity: Activity, onFailure: () -> Any?) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse(url), "video/*"))
        } catch (error: android.content.ActivityNotFoundException) {
            onFailure()
        }
    }

    /** The folder holding the .dat snapshots of the stored models (the app's files folder). */
    @JvmStatic
    fun getDataFolder(): androidx.documentfile.provider.DocumentFile =
        androidx.documentfile.provider.DocumentFile.fromFile(AIOApp.instance.filesDir)

    /** The bookmark library; a new empty one is kept when none has been loaded yet. */
    @JvmStatic
    fun getBookmarks(): app.core.engines.browser.bookmarks.AIOBookmarks =
        AIOApp.bookmarks ?: app.core.engines.browser.bookmarks.AIOBookmarks().also { AIOApp.bookmarks = it }

    @JvmStatic
    fun getAIOBookmarks(): app.core.engines.browser.bookmarks.AIOBookmarks = getBookmarks()

    /** The browsing history; a new empty one is kept when none has been loaded yet. */
    @JvmStatic
    fun getHistory(): app.core.engines.browser.history.AIOHistory =
        AIOApp.history ?: app.core.engines.browser.history.AIOHistory().also { AIOApp.history = it }

    @JvmStatic
    fun getAioHistory(): app.core.engines.browser.history.AIOHistory = getHistory()

    /** The JSON codec the stored models are read with. */
    @JvmStatic
    fun getGson(): com.google.gson.Gson = gson

    @JvmStatic
    fun getJsonConverter(): com.google.gson.Gson = gson

    private val gson = com.google.gson.Gson()

    @JvmStatic
    fun getUserInfo(): AIOUserProfile = getAIOUserProfile()

    @JvmStatic
    fun getUserProfile(): AIOUserProfile = getAIOUserProfile()

    /** The user's profile; a new empty one is kept when none has been loaded yet. */
    @JvmStatic
    fun getAIOUserProfile(): AIOUserProfile =
        AIOApp.userProfile ?: AIOUserProfile().also { AIOApp.userProfile = it }

    /**
     * The link the activity was started with: the shared text (EXTRA_TEXT) when there is one, else
     * the intent's data URI. Null when there is neither.
     */
    @JvmStatic
    fun getIntentUrl(activity: Activity): String? {
        val intent = activity.intent ?: return null
        val shared = intent.getStringExtra(Intent.EXTRA_TEXT)
        if (!shared.isNullOrBlank()) return shared.trim()
        return intent.dataString
    }
}
