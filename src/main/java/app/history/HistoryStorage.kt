package app.history

import app.core.AIOApp
import app.core.engines.browser.history.AIOHistory
import app.core.engines.browser.history.HistoryModel
import helpers.AppContextHolder
import app.cloud.CloudSyncManager
import objectbox.ObjectBoxManager
import app.download.ui.LogHelper
import java.util.ArrayList

/**
 * Stateless storage helper responsible for persisting and loading [AIOHistory] instances from
 * ObjectBox, and for uploading them to the cloud (when enabled).
 */
 object HistoryStorage {
    private val logger = LogHelper(HistoryStorage::class.java)

    /**
     * Load [AIOHistory] from ObjectBox, falling back to the stored object when no models are found.
     */
    fun loadHistory(): AIOHistory {
        // Returns a fresh AIOHistory on every call. Models come from ObjectBox when it has any,
        // otherwise from the stored object.
        val list = AIOHistory()
        var items: ArrayList<HistoryModel>

        // A failed ObjectBox read is treated the same as an empty box, so the stored-object
        // fallback still runs.
        try {
            // Read models directly from ObjectBox.
            val box = ObjectBoxManager.getStore().boxFor(HistoryModel::class.java)
            items = ArrayList(box.all)
            items.size
        } catch (t: Exception) {
            t.message
            items = ArrayList()
        }

        if (items.isNotEmpty()) {
            list.historyModels = items
            items.size
        } else {
            // Fall back to reading the stored object if ObjectBox is empty.
            list.readObjectFromStorage()
            list.historyModels.size
        }

        return list
    }

    /**
     * Persist [historyModels] to ObjectBox. Uploads the history to the cloud first when the
     * user has opted-in to cloud sync.
     */
    fun saveHistory(historyModels: ArrayList<HistoryModel>) {
        // Upload and local write share one try. An exception from the upload skips the local
        // write, and any failure is swallowed.
        try {
            val json = AppContextHolder.getAioHistory().convertClassToJSON()

            // Cloud upload if enabled.
            if (AIOApp.aioSettings.isBrowserHistoryCloudSyncEnabled) {
                // The uploaded JSON is taken from the shared AIOHistory, not built from the
                // historyModels argument.
                CloudSyncManager.scheduleDataModelUpload(
                    false,
                    AppContextHolder.getUserProfile().uniqueUserServerId,
                    "AIOHistory",
                    json, {}, {}
                )
            }

            // Persist locally using ObjectBox.
            val store = ObjectBoxManager.getStore()
            val box = store.boxFor(HistoryModel::class.java)
            // Clearing before put leaves the box holding exactly historyModels. An empty list
            // leaves it empty. New ids keep the list's order, which the box gives back on load.
            store.runInTx {
                box.removeAll()
                historyModels.forEach { it.id = 0 }
                box.put(historyModels)
            }
            historyModels.size
        } catch (t: Exception) {
            t.message
        }
    }
}
