package container

import android.app.Activity
import android.os.Bundle
import app.analytics.DownloadAnalytics
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs which screen is shown and for how long, through the app's analytics instance.
 */
class ScreenAnalytics {
    private var resumedAt = 0L

    fun trackResume(activity: Activity) {
        resumedAt = System.currentTimeMillis()
        val params = Bundle().apply {
            putString("screen_name", activity.javaClass.simpleName)
            putString("screen_class", activity.javaClass.name)
        }
        analytics(activity)?.logEvent("screen_view", params)
    }

    fun trackPause(activity: Activity) {
        // A pause with no resume before it has no time to report.
        if (resumedAt == 0L) return
        val params = Bundle().apply {
            putString("screen_name", activity.javaClass.simpleName)
            putLong("engagement_time_msec", System.currentTimeMillis() - resumedAt)
        }
        resumedAt = 0L
        analytics(activity)?.logEvent("screen_engagement", params)
    }

    private fun analytics(activity: Activity): FirebaseAnalytics? {
        return DownloadAnalytics.firebaseAnalytics
            ?: FirebaseAnalytics.getInstance(activity.applicationContext)
    }
}
