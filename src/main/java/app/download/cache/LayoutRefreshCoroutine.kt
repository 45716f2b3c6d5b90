package app.download.cache

import downloads.ActiveDownloadsList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tasks.MainThreadTask

class LayoutRefreshCoroutine(
    private val manager: ActiveDownloadsList,
    private val mode: Int
) {
    // Mode 0 refreshes the layout and continues on the main dispatcher; any other mode first switches dispatcher and then runs mode 0.
    suspend fun run() {
        if (mode == 0) {
            manager.refreshLayout()
            withContext(
                Dispatchers.Main,
                MainThreadTask(manager, null, 6)
            )
        } else {
            withContext(Dispatchers.IO) {
                // The nested instance always gets mode 0, so the dispatcher switch happens once
                // and never recurses.
                LayoutRefreshCoroutine(manager, 0).run()
            }
        }
    }
}
