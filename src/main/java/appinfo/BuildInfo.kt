package appinfo

import android.content.pm.PackageInfo
import app.core.AIOApp

/** The version of the installed app, as its package manifest gives it. */
object BuildInfo {

    private fun packageInfo(): PackageInfo {
        val context = AIOApp.instance
        return context.packageManager.getPackageInfo(context.packageName, 0)
    }

    @JvmStatic
    fun getVersionName(): String = packageInfo().versionName ?: ""

    @JvmStatic
    fun getBuildVersion(): Long = packageInfo().longVersionCode
}
