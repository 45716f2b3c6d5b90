package app.download.cache

import app.core.engines.downloader.DownloadDataModel

/** A list of download models kept one entry per downloadId; the argument is its initial capacity. */
class ListHolder(initialCapacity: Int) {
    val items = ArrayList<DownloadDataModel>(initialCapacity)

    /** Puts [model] in place of the entry with the same downloadId, or adds it. */
    @Synchronized
    fun update(model: DownloadDataModel) {
        val index = items.indexOfFirst { it.downloadId == model.downloadId }
        if (index >= 0) items[index] = model else items.add(model)
    }

    /** Drops the entry with the same downloadId as [model], if there is one. */
    @Synchronized
    fun untrack(model: DownloadDataModel) {
        items.removeAll { it.downloadId == model.downloadId }
    }
}
