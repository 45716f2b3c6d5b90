package tasks

import downloads.ActiveDownloadsList
import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread bodies launched by the app (a merged dispatcher; the middle null of the callers is
 * the continuation slot). tag 6 redraws every row of an active-downloads layout from its model.
 */
class MainThreadTask(
    private val target: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val tag: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (tag) {
            6 -> {
                val list = target as ActiveDownloadsList
                val layout = list.container() ?: return
                val models = shared.AppServices.getDownloadSystem().activeDownloads.let { synchronized(it) { it.toList() } }
                for (index in 0 until layout.childCount) {
                    val row = layout.getChildAt(index)
                    val id = row.getTag(com.aio.video_downloader.R.id.tag_download_id)
                    val model = models.firstOrNull { it.downloadId == id } ?: continue
                    ActiveDownloadsList.bindRow(list, row, model)
                }
            }
            else -> throw IllegalStateException("MainThreadTask has no body for tag $tag")
        }
    }
}
