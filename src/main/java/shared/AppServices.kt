package shared

import app.download.cache.DownloadManager
import app.lifecycle.ListenerTimer

/**
 * Holds the app-wide download system, made on first use and registered with the 200 ms progress
 * ticker (AppTicker).
 */
object AppServices {
    private val downloadSystemInstance: DownloadManager by lazy {
        DownloadManager().also { getListenerTimer().addListener(it) }
    }

    @JvmStatic
    fun getListenerTimer(): ListenerTimer = AppTicker.getListenerTimer()

    @JvmStatic
    fun getDownloadSystem(): DownloadManager = downloadSystemInstance

    private val faviconCacheInstance: app.core.metadata.FaviconCache by lazy { app.core.metadata.FaviconCache() }

    /** The per-domain cache of site favicons. */
    @JvmStatic
    fun getFaviconCache(): app.core.metadata.FaviconCache = faviconCacheInstance
}
