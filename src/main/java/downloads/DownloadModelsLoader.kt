package downloads

import app.core.engines.downloader.DownloadDataModel
import app.core.engines.objectbox.EntityFiles
import app.download.cache.DownloadCacheLoadCoroutine
import app.download.cache.DownloadModelCache
import fileutil.FileNames
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Reads the saved download records of the data folder into [DownloadModelCache] and gives the
 * models of the records now on disk, as the download manager's start-up load takes them.
 */
@Suppress("UNUSED_PARAMETER")
class DownloadModelsLoader(
    kind: Int,
    completion: Continuation<*>?,
    variant: Int
) : suspend (CoroutineScope) -> List<DownloadDataModel> {

    override suspend fun invoke(scope: CoroutineScope): List<DownloadDataModel> {
        DownloadCacheLoadCoroutine(2, null, 1).invoke(scope)
        return DownloadModelCache.listModelFiles(EntityFiles.dataFolder())
            .mapNotNull { DownloadModelCache.models[FileNames.keyFor(it)] }
    }
}
