/*
 * Loads and saves the browser bookmark list through an ObjectBox box of BookmarkModel entities.
 * Loading prefers the entities in the box and otherwise lets AIOBookmarks fill itself through
 * readObjectFromStorage. Saving may schedule a cloud upload, then replaces the box contents in one
 * transaction. Both methods log exceptions instead of throwing them.
 */
package app.bookmarks

import app.core.AIOApp
import app.core.engines.browser.bookmarks.AIOBookmarks
import app.core.engines.browser.bookmarks.BookmarkModel
import helpers.AppContextHolder
import app.download.ui.ActivityJobRegistry
import objectbox.ObjectBoxManager
import app.cloud.CloudSyncManager
import java.util.ArrayList

abstract class BookmarkStorage {
    companion object {
        private val logger = ActivityJobRegistry(BookmarkStorage::class.java)

        fun loadBookmarks(): AIOBookmarks {
            val bookmarks: AIOBookmarks = AIOBookmarks()
            var list: ArrayList<BookmarkModel>

            try {
                val box = ObjectBoxManager.getStore().boxFor(BookmarkModel::class.java)
                list = ArrayList(box.getAll())
                logger.info("... loaded " + list.size + " bookmark entries.")
            } catch (e: Exception) {
                logger.info("... error on loading bookmarks: " + e.message)
                // A failed read is treated like an empty box, so the fallback below still runs.
                list = ArrayList<BookmarkModel>()
            }

            // With, say, three stored entities, those three become bookmarkModels. With none, the
            // bookmarks are filled by readObjectFromStorage instead.
            if (!(list).isEmpty()) {
                bookmarks.bookmarkModels = list
            } else {
                bookmarks.readObjectFromStorage()
            }

            return bookmarks
        }

        fun saveBookmarks(bookmarks: ArrayList<BookmarkModel>) {
            try {
                // The cloud copy is the JSON of the app-wide AIOBookmarks from AppContextHolder,
                // not JSON built from the bookmarks argument.
                val stringData = AppContextHolder.getAIOBookmarks().convertClassToJSON()

                //first, upload the file to dedicated server, if enabled
                if (AIOApp.settings.isBrowserBookmarkCloudSyncEnabled) {
                    CloudSyncManager.scheduleDataModelUpload(
                        false,
                        AppContextHolder.getUserInfo().uniqueUserServerId,
                        "AIOBookmarks",
                        stringData, {}, {}
                    )
                }

                //clear out the current objects and store the new list; new ids keep its order,
                //which the box gives back on load
                val store = ObjectBoxManager.getStore()
                var box = store.boxFor(BookmarkModel::class.java)
                // Removing and inserting in one transaction means a failure rolls back both, so
                // the box is never left emptied with the new list half written.
                store.runInTx {
                    box.removeAll()
                    // An id of 0 makes ObjectBox insert each model as a new entity and assign it a
                    // fresh id.
                    bookmarks.forEach { it.id = 0 }
                    box.put(bookmarks)
                }

                logger.info("... successfully stored " + bookmarks.size + " bookmarks to storage.")
            } catch (e: Exception) {
                logger.info("... failed to cache bookmark list with error: " + e.message)
            }
        }
    }
}
