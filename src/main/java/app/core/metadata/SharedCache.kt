/*
 * Process-wide state for metadata work: a synchronized map, a table of per-key mutexes, a cache
 * directory that stays null until assigned elsewhere, and a 1000-permit semaphore. runLimited caps
 * how many tasks run at once; withKeyLock runs tasks with the same key one at a time while other
 * keys proceed in parallel.
 */
package app.core.metadata

import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import app.download.ui.ActivityJobRegistry

object SharedCache {
    init {
        ActivityJobRegistry(SharedCache::class.java)
    }

    val lruMap: MutableMap<String, Any?> = Collections.synchronizedMap(LruCacheMap(16, 0.75f, true, 0))
    val keyedMutexes = ConcurrentHashMap<String, FocusRunnable>()
    var cacheDir: File? = null
    val semaphore = Semaphore(1000)

    suspend fun runLimited(task: suspend () -> Any?): Any? {
        semaphore.acquire()
        try {
            return task.invoke()
        } finally {
            semaphore.release()
        }
    }

    // Serializes tasks per key; the entry is dropped once no task holds it any more.
    suspend fun withKeyLock(key: String, task: suspend () -> Any?): Any? {
        // The count rises before locking, so a caller still waiting keeps the entry alive: two
        // callers on one key reach count 2 on one mutex, and the entry is removed only after both
        // finish.
        val entry = keyedMutexes.compute(key) { _, current ->
            val mutex = current?.mutex ?: Mutex()
            FocusRunnable(mutex, current?.count?.plus(1) ?: 1)
        }!!
        try {
            val mutex = entry.mutex
            mutex.lock()
            try {
                return task.invoke()
            } finally {
                mutex.unlock()
            }
        } finally {
            keyedMutexes.computeIfPresent(key) { _, current ->
                val nextRef = current.count - 1
                if (nextRef <= 0) null else FocusRunnable(current.mutex, nextRef)
            }
        }
    }
}
