/*
 * Two suspend helpers: one fades out a shimmer overlay and then switches between the empty-state
 * view and the recent-downloads list, and the other passes data through a chain of DataStore
 * migrations.
 */
package app.ui.home

import android.view.View
import app.tasks2.MediaUiUtils
import kotlinx.coroutines.delay
import migration.MigrationCleanup
import androidx.datastore.core.DataMigration

suspend fun refreshRecentDownloads(
    shimmerOverlay: View,
    downloadedList: List<Any>,
    fragment: HomeFragment,
    layoutView: View,
    noDownloadsView: View,
    recentDownloadLayout: View
) {
    val savedCount = 0
    MediaUiUtils.hideWithFade(shimmerOverlay, true, 300L)
    // Waits the same 300 ms as the fade before switching views.
    delay(300L)
    if (downloadedList.isEmpty()) {
        fragment.savedCount = savedCount
        MediaUiUtils.hideWithFade(layoutView, true, 300L)
        MediaUiUtils.showWithFade(noDownloadsView, true, 100L)
    } else {
        MediaUiUtils.hideWithFade(noDownloadsView, true, 100L)
        MediaUiUtils.showWithFade(layoutView, true, 300L)
        // The list is rebuilt only when its size changes; for example, a stored count of 3 with 4
        // downloads rebuilds, while 3 with 3 does not.
        if (downloadedList.size != fragment.savedCount) {
            fragment.savedCount = downloadedList.size
            fragment.setupRecentDownloads(recentDownloadLayout)
        }
    }
}

// Applies every migration that asks for it, collecting a clean-up task for each, and returns the migrated data.
suspend fun migrateAll(migrations: List<DataMigration<Any?>>, db: Any?, fromVersion: ArrayList<Any?>): Any? {
    var prev: Any? = db
    migrations.forEach {
        if (it.shouldMigrate(prev)) {
            // The clean-up entry is added before migrate runs, so it stays in the list even if
            // migrate throws.
            fromVersion.add(MigrationCleanup(it))
            prev = it.migrate(prev)
        }
    }
    return prev
}
