package app.core

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.util.LruCache
import androidx.work.WorkManager
import app.core.engines.browser.bookmarks.AIOBookmarks
import io.objectbox.BoxStore
import objectbox.ObjectBoxManager
import java.io.File

/*
 * The holders behind AIOApp's lazy fields. Each one is made on the first read of its lazy field
 * and keeps the app-wide object its name says.
 */

/** The app's default shared preferences. */
class AppPreferencesHolder(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}

/** The application context, for components made outside an activity. */
class ComponentHolder(val context: Context)

/** The app's ObjectBox store, opened in AIOApp.onCreate. */
class AppDatabaseHolder(val context: Context) {
    val boxStore: BoxStore
        get() = ObjectBoxManager.getStore()
}

/** The system connectivity service. */
class NetworkHolder(context: Context) {
    val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}

/** An in-memory cache of small objects, bounded to 100 entries. */
class CacheHolder {
    val cache = LruCache<String, Any>(100)
}

/** The WorkManager of the app. */
class WorkerHolder(context: Context) {
    val workManager: WorkManager by lazy { WorkManager.getInstance(context) }
}

/** Empties the in-memory cache when the system asks the app to free memory. */
class MemoryPressureHandler(context: Context) : ComponentCallbacks2 {
    init {
        context.registerComponentCallbacks(this)
    }

    override fun onTrimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && AIOApp.cacheHolder.isInitialized()) {
            AIOApp.cacheHolder.value.cache.evictAll()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {}

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }
}

/** The app's download folder (the app-specific external files folder, or the internal one). */
class DownloadHolder(context: Context) {
    val downloadDir: File = context.getExternalFilesDir(null) ?: context.filesDir
}

/** The app's private storage root, one for the process. */
class StorageHolder private constructor(val rootDir: File) {
    companion object {
        @Volatile
        private var instance: StorageHolder? = null

        fun getInstance(context: Context): StorageHolder =
            instance ?: synchronized(this) {
                instance ?: StorageHolder(context.filesDir).also { instance = it }
            }
    }
}

/** Hands out the app's loaded data sets. */
object DataManager {
    /** The bookmarks loaded at start, or null before they are loaded. */
    fun getBookmarkHolder(): AIOBookmarks? = AIOApp.bookmarks
}
