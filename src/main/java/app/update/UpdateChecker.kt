/*
 * Checks whether a newer release than the installed one is published. isUpdateAvailable gets a
 * VersionInfo from fetchVersionInfo, which parses the key=value lines of the version file. It then
 * compares latest_version with the installed version name part by part. A missing value, a failed
 * download or a non-numeric part all give false. The fetch blocks the calling thread, including
 * the sleeps between retries.
 */
package app.update

import app.AppInfo
import app.download.ui.LogHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import update.VersionInfo
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The app's update check (MultiHolder tag 2 before): reads the latest release from the update
 * server and compares it with the installed version.
 */
class UpdateChecker {

    val logger: LogHelper by lazy { LogHelper(UpdateChecker::class.java) }

    /** Compares the dot-separated version numbers of the latest release and the installed app. */
    fun isUpdateAvailable(): Boolean {
        val versionInfo = fetchVersionInfo(this)
        if (versionInfo != null) {
            val latestVersion = versionInfo.latestVersion
            // Versions are split at dots and compared part by part as integers; missing parts
            // count as 0.
            val latestParts = latestVersion?.split(".")
            val installedVersion = AppInfo.getVersionName()
            if (installedVersion != null) {
                val installedParts = installedVersion.split(".")
                if (latestParts != null) {
                    return try {
                        // A result below zero means the installed version is older. For example,
                        // installed "1.9" against latest "1.10" compares 9 with 10, so an update
                        // is reported. "1.2" against "1.2.0" counts as equal, so no update is
                        // reported.
                        compareVersionParts(installedParts, latestParts) < 0
                    } catch (e: NumberFormatException) {
                        false
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns the sign of a against b at the first part that differs. A part such as "2-beta", or
     * an empty part from "1..2", throws NumberFormatException, which isUpdateAvailable catches.
     */
    private fun compareVersionParts(a: List<String>, b: List<String>): Int {
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = if (i < a.size) Integer.parseInt(a[i]) else 0
            val y = if (i < b.size) Integer.parseInt(b[i]) else 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    companion object {
        /** Downloads the key=value version file, trying up to three times with a doubling delay. */
        @JvmStatic
        fun fetchVersionInfo(holder: UpdateChecker): VersionInfo? {
            val clientBuilder = OkHttpClient.Builder()
            val unit = TimeUnit.SECONDS
            clientBuilder.connectTimeout(15L, unit)
            clientBuilder.readTimeout(20L, unit)
            clientBuilder.writeTimeout(20L, unit)
            val client = clientBuilder.build()
            val requestBuilder = Request.Builder()
            // When the aio.update.url system property is set, its value replaces the default
            // address.
            requestBuilder.url(System.getProperty("aio.update.url") ?: "https://updates.example/others/version_info.txt")
            val request = requestBuilder.build()
            var retryDelay = 1000L
            var attempt = 0
            // There are three attempts in all. The loop waits 1 s after the first failure and 2 s
            // after the second, and not after the last. An unsuccessful HTTP status counts as a
            // failure and is retried as well.
            while (attempt < 3) {
                attempt++
                try {
                    val response = client.newCall(request).execute()
                    response.use {
                        if (response.isSuccessful) {
                            // Each line is split at its first "=" only, so a value may itself
                            // contain "=". If a key appears twice, the later line wins. Keys
                            // absent from the file become null fields.
                            val values = response.body.string().lines().associate { line ->
                                val parts = line.split("=", limit = 2)
                                if (parts.size == 2) {
                                    val key = parts[0].trim()
                                    val value = parts[1].trim()
                                    Pair(key, value)
                                } else {
                                    Pair("", "")
                                }
                            }
                            return VersionInfo(
                                values["latest_version"],
                                values["latest_apk_url"],
                                values["changelog_url"],
                                values["published_date"],
                                values["version_hash"]
                            )
                        }
                    }
                } catch (e: IOException) {
                    // retried below
                } catch (e: Exception) {
                    // retried below
                }
                if (attempt < 3) {
                    Thread.sleep(retryDelay)
                    retryDelay *= 2
                }
            }
            return null
        }
    }
}
