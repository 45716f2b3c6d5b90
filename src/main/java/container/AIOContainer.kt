package container

import android.content.Context
import app.core.AIOApp

/**
 * App-wide access to the application context and instance. BaseApplication sets appContext when
 * the application is attached; reading it earlier throws UninitializedPropertyAccessException.
 */
object AIOContainer {

    @JvmStatic
    lateinit var appContext: Context

    @JvmStatic
    fun getAppInstance(): AIOApp = AIOApp.instance

    @JvmStatic
    fun getApp(): AIOApp = AIOApp.instance

    private val hostHolder = HostHolder()
    private val analytics = ScreenAnalytics()

    @JvmStatic
    fun getHostHolder(): HostHolder = hostHolder

    @JvmStatic
    fun getAnalytics(): ScreenAnalytics = analytics

    /** The app's own folder in external storage, or its internal files folder without one. */
    @JvmStatic
    fun getAppDir(): String {
        val app = AIOApp.instance
        return (app.getExternalFilesDir(null) ?: app.filesDir).absolutePath
    }
}
