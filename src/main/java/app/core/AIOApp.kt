package app.core

import adapters.AdapterBuilder
import adapters.AdapterRegistry
import app.analytics.DownloadAnalytics
import app.core.engines.browser.MyObjectBox
import app.core.engines.browser.bookmarks.AIOBookmarks
import app.core.engines.browser.history.AIOHistory
import app.core.engines.settings.AIOSettings
import app.core.engines.user_profile.AIOUserProfile
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LifecycleObserver
import android.content.Context
import base.BaseApplication
import app.cloud.CloudSyncManager
import com.google.firebase.analytics.FirebaseAnalytics
import container.AIOContainer
import app.download.cache.DownloadRepository
import io.objectbox.BoxStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.lifecycle.ComponentCache
import network.Network
import objectbox.ObjectBoxManager
import theme.ThemeManager
import app.download.ui.ActivityJobRegistry
import app.download.ui.CoroutineRunner

class AIOApp : BaseApplication(), LifecycleObserver {

    private val usageTimeTracker = app.cloud.UsageTimeTracker()

    companion object {
        /**
         * Reading this before attachBaseContext has run throws
         * UninitializedPropertyAccessException.
         */
        @Volatile
        lateinit var instance: AIOApp

        @JvmField var isReady = false
        lateinit var settings: AIOSettings
        @JvmField var userProfile: AIOUserProfile? = null
        @JvmField var bookmarks: AIOBookmarks? = null
        @JvmField var history: AIOHistory? = null
        @JvmField var downloadManager: Network? = null
        @JvmField var themeManager: ThemeManager? = null

        /** Other names the app's files use for settings and instance. */
        val aioSettings: AIOSettings get() = settings
        val appSettings: AIOSettings get() = settings
        val INSTANCE: AIOApp get() = instance

        fun getAppContext(): Context = instance.applicationContext

        /** Animations loaded ahead of use (the empty-list, videos-found and new-version ones). */
        @JvmStatic val preloadedAnimations = app.core.metadata.PreloadedAnimations()

        /** The start-up work that runs after the first screen is up. */
        val startupManager = StartupManager()

        /** The UI languages the user can pick from. */
        val languageOptions = app.lifecycle.LanguageOptions()

        /** Links left out of the browser's detected-videos list. */
        val urlFilter = app.core.engines.browser.UrlFilter()

        private val dialogTracker = DialogTracker()

        fun getDialogTracker(): DialogTracker = dialogTracker

        /** Loads the settings when they have not been loaded yet. */
        fun prepareSettings() {
            if (!::settings.isInitialized) AIOSettings.load(instance, {}, {})
        }

        /** The signed-in user's profile (an empty one until a profile is loaded). */
        fun getUserProfileSession(): AIOUserProfile = helpers.AppContextHolder.getAIOUserProfile()

        /** The loaded history and bookmarks; an empty set is kept while none is loaded. */
        val historyManager: AIOHistory
            get() = history ?: AIOHistory().also { history = it }
        val bookmarkManager: AIOBookmarks
            get() = bookmarks ?: AIOBookmarks().also { bookmarks = it }


        private val layoutLoadingAnimationHolder by lazy { app.core.metadata.NetworkRequest2(1) }

        /** The downloads page's loading animation, loaded once and kept. */
        fun layoutLoadingAnimation(): app.core.metadata.NetworkRequest2 = layoutLoadingAnimationHolder

        /** True when the app is built debuggable. */
        val isDebug: Boolean
            get() = (instance.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0

        /**
         * Each holder is a Lazy, not a value. Its object is made on the first .value, only once
         * even under concurrent access, and reads AIOContainer.appContext at that moment.
         */
        val preferencesHolder = lazy {
            AppPreferencesHolder(AIOContainer.appContext)
        }

        val componentHolder = lazy {
            ComponentHolder(AIOContainer.appContext)
        }

        private val databaseHolderInternal = lazy {
            AppDatabaseHolder(AIOContainer.appContext)
        }

        /**
         * SupervisorJob keeps one failed child from cancelling its siblings. The scope runs on the
         * main thread and is cancelled in onTerminate.
         */
        @JvmField val appJob = SupervisorJob()
        @JvmField val appScope = CoroutineScope(Dispatchers.Main + appJob)

        val firebaseHolder = lazy {
            FirebaseAnalytics.getInstance(AIOContainer.appContext)
        }

        val networkHolder = lazy {
             NetworkHolder(AIOContainer.appContext)
        }

        // Cache Manager (lazy)
        val cacheHolder = lazy {
             CacheHolder()
        }

        val workerHolder = lazy {
             WorkerHolder(AIOContainer.appContext)
        }

        /**
         * This is built eagerly when the companion is first touched, unlike the lazy holders
         * around it.
         */
        val appModules = AdapterRegistry(AdapterBuilder().apply { configure() })

        val memoryPressureHolder = lazy {
            MemoryPressureHandler(AIOContainer.appContext)
        }

        private val downloadHolderInternal = lazy {
            DownloadHolder(AIOContainer.appContext)
        }

        // Storage Holder (lazy)
        val storageHolderInternal = lazy {
            StorageHolder.getInstance(AIOContainer.appContext)
        }

        val bookmarkHolder = lazy { DataManager.getBookmarkHolder() }

    }

    override fun attachBaseContext(base: Context) {
        // This is assigned before super.attachBaseContext so anything reaching instance during
        // attachment finds it; onCreate assigns it again.
        instance = this
        super.attachBaseContext(base)
    }


    /**
     * This is null when shared storage is unavailable, and each read wraps the directory in a new
     * DocumentFile.
     */
    val externalDocumentFile: DocumentFile?
        get() {
            val externalFilesDir = this.getExternalFilesDir(null)
            return if (externalFilesDir != null) {
                DocumentFile.fromFile(externalFilesDir)
            } else null
        }

    @JvmField val logger = ActivityJobRegistry(AIOApp::class.java)

    /** When the app was last seen in use (ms since the epoch); set by BaseActivity after a resume. */
    @Volatile
    var lastShutDownTimeMs = 0L

    fun setShutDownTime() {
        lastShutDownTimeMs = System.currentTimeMillis()
    }
    val callbackRegistry = ComponentCache()


    override fun onCreate() {
        super.onCreate()

        instance = this

        if (DownloadAnalytics.firebaseAnalytics == null) {
            synchronized(DownloadAnalytics) {
                // The check is repeated under the lock so two threads cannot both create the
                // instance.
                if (DownloadAnalytics.firebaseAnalytics == null) {
                    DownloadAnalytics.firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
                }
            }
        }

        val context = AIOContainer.appContext

        // Opens the ObjectBox store once; on a schema mismatch the database is wiped and rebuilt
        if (ObjectBoxManager.boxStore == null) {
            synchronized(ObjectBoxManager.instance) {
                if (ObjectBoxManager.boxStore == null) {
                    try {
                        ObjectBoxManager.boxStore = MyObjectBox.builder()
                            .androidContext(context.applicationContext)
                            .build()

                        // A warm-up failure lands in the same catch as a build failure.
                        DownloadRepository.warmUpBoxes()

                    } catch (e: Exception) {
                        when {
                            // Schema trouble is recognised only by message text or exception class
                            // name; any other exception is rethrown wrapped.
                            e.message?.contains("is not compatible") == true ||
                            e.message?.contains("Schema") == true ||
                            e.javaClass.name.contains("DbSchemaException") -> {

                                try {
                                    // The store is non-null here only if build succeeded and
                                    // warm-up threw, and it is closed before its files are
                                    // deleted.
                                    ObjectBoxManager.boxStore?.close()
                                    ObjectBoxManager.boxStore = null

                                    // Delete all database files for this context
                                    BoxStore.deleteAllFiles(context.applicationContext, null)

                                    // Rebuild fresh
                                    ObjectBoxManager.boxStore = MyObjectBox.builder()
                                        .androidContext(context.applicationContext)
                                        .build()

                                    DownloadRepository.warmUpBoxes()

                                } catch (inner: Exception) {
                                    inner.message
                                    // A second failure after wiping the files aborts application
                                    // start.
                                    throw IllegalStateException("ObjectBox initialization failed persistently", inner)
                                }
                            }
                            else -> {

                                throw IllegalStateException("ObjectBox initialization failed", e)
                            }
                        }
                    }
                }
            }
        }

        CloudSyncManager.getSupabaseClient()

        // Both outcomes of the settings load are ignored.
        val onLoaded: () -> Unit = {}
        val onFailed: () -> Unit = {}
        callbackRegistry.componentInitCallbacks.add {
            AIOSettings.load(this, onLoaded, onFailed)
        }
        callbackRegistry.componentInitCallbacks.add {
            shared.AppServices.getDownloadSystem().loadSavedDownloads()
        }
        // The history is loaded before any screen, so a page the browser records is never saved
        // over a history not loaded yet.
        callbackRegistry.componentInitCallbacks.add {
            AIOHistory.load(this)
        }
        callbackRegistry.parallelAppSetupCallbacks.add {
            AIOBookmarks.load(this)
        }
        callbackRegistry.finalAppSetupCallbacks.add {
            isReady = true
        }

        // Usage time is counted on the app-wide ticker, which also refreshes the download records.
        // The ticker holds its listeners weakly, so the tracker is kept here.
        shared.AppServices.getListenerTimer().addListener(usageTimeTracker)

        // Component init callbacks run right away; the setup callbacks run on the registry's scope
        callbackRegistry.componentInitCallbacks.forEachIndexed { _, callback ->
            callback()
        }
        callbackRegistry.appScope.launch {
            callbackRegistry.parallelAppSetupCallbacks.forEach { it() }
        }
        // This runs in a separate coroutine, and nothing here makes it wait for the parallel
        // callbacks to finish before isReady is set.
        callbackRegistry.appScope.launch {
            callbackRegistry.finalAppSetupCallbacks.forEach { it() }
        }
    }


    override fun onTerminate() {
        // Android calls onTerminate only in emulated processes. The close is deferred 1500 ms
        // through CoroutineRunner and runs after the cancels below.
        CoroutineRunner.launchDelayed(1500) {
            ObjectBoxManager.boxStore?.close()
        }
        // Cancelling appScope already cancels appJob, its Job, so the second call changes nothing.
        appScope.cancel()
        appJob.cancel()

        super.onTerminate()
    }
}
