package app

import app.core.AIOApp

/**
 * Facts about the installed app read from the package manager.
 */
object AppInfo {

    /**
     * The installed version name, such as "1.2.3"; null when it cannot be read.
     */
    @JvmStatic
    fun getVersionName(): String? {
        return try {
            val app = AIOApp.instance
            app.packageManager.getPackageInfo(app.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }
}
