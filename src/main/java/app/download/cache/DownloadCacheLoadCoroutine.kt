package app.download.cache

import app.core.engines.objectbox.EntityFiles
import app.io.codec.LambdaDispatcher
import fileutil.FileNames
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Reads the saved download records (each `_download.json` of the data folder, with its .dat
 * snapshot) into [DownloadModelCache]. A record is read when it is due (LambdaDispatcher 6): not in
 * the cache yet, or stamped by a failed read more than 30 s ago.
 */
@Suppress("UNUSED_PARAMETER")
class DownloadCacheLoadCoroutine(
    kind: Int,
    completion: Continuation<*>?,
    variant: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val isDue = LambdaDispatcher(DownloadModelCache.models, 6)
        for (file in DownloadModelCache.listModelFiles(EntityFiles.dataFolder())) {
            if (isDue.invoke(FileNames.keyFor(file)) == true) DownloadModelCache.loadModelFile(file)
        }
    }
}
