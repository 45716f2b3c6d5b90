package app.download.cache

import tasks.MainThreadTask

class LayoutRefreshCoroutine(
    private val manager: DownloadUiManager,
    private val mode: Int
) {
    // Mode 0 refreshes the layout and continues on the main dispatcher; any other mode first switches dispatcher and then runs mode 0.
    suspend fun run() {
        if (mode == 0) {
            manager.refreshLayout()
            bk.d0_2.L(
                gk.n_2.a,
                MainThreadTask(manager, null, 6)
            )
        } else {
            bk.d0_2.L(ik.d_2.b) {
                // The nested instance always gets mode 0, so the dispatcher switch happens once
                // and never recurses.
                LayoutRefreshCoroutine(manager, 0).run()
            }
        }
    }
}
