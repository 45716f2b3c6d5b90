package app.download.cache

import app.core.AIOApp
import app.core.engines.services.AIOForegroundService
import app.download.ui.CoroutineRunner
import kotlin.coroutines.cancellation.CancellationException

/*Queue dispatch coroutine*/

suspend fun dispatchQueue(manager: DownloadManager, tick: Double) {
    val queued = manager.queuedTasks
    val active = manager.activeTasks


    // The walk holds the list's lock, as every other change of the list does.
    try { synchronized(active) {
        val iter = active.iterator()
        while (iter.hasNext()) {
            val task = iter.next()
            // Tasks that are neither running nor in status 2 are dropped to free slots.
            if (!task.dataModel.isRunning && task.dataModel.status != 2) {
                iter.remove()
            }
        }
    } } catch (_: Exception) {
    }


    // At most one paused task starts per call, taken from the head, while active tasks are below
    // the parallel limit. The head is looked at and taken under the list's lock, as a pause or a
    // removal may take it off meanwhile.
    val next = synchronized(queued) {
        if (active.size < AIOApp.settings.downloadDefaultParallelConnections && queued.isNotEmpty()) queued.removeAt(0) else null
    }
    if (next != null) {
        try {
            // Waited for, so the task is listed as active before the next tick counts the slots.
            CoroutineRunner.launchAfter(0) { next.prepare() }.join()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {


            // If the launch throws, the task is restarted directly instead.
            next.prepare()
        }
    }



    // toInt truncates, so tick 10.7 counts as 10 and starts the service.
    if (tick.toInt() % 5 == 0) {
        AIOForegroundService.start()
    }

}
