/*
 * Deletes stored records as a Runnable, with mode choosing what to delete. Mode 0 removes the
 * single entry with recordId from LocalRecordStore.recordBox. Any other mode treats recordId as a
 * download id. It then removes, in order, the video info rows that reference it together with
 * their linked formats, the format rows that reference it directly, the remote file info rows, the
 * settings rows, and finally the download row itself. Each query is built, read once for ids and
 * closed before the next one starts.
 */
package app.core.jobs

import app.core.engines.video_parser.parsers.VideoEntityInfo
import app.download.cache.DownloadRepository
import app.download.cache.ObjectBoxEntityInfos
import app.settings.store.AIOSettingsEntityInfo
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.Property
import app.core.engines.downloader.RemoteFileInfo
import app.core.engines.settings.AIOSettings
import app.core.engines.video_parser.parsers.VideoFormat
import app.core.engines.video_parser.parsers.VideoInfo

/**
 * recordId is a row id for mode 0 and a download id otherwise. The suppression covers the casts of
 * generated property handles to the typed Property each query builder expects.
 */
@Suppress("UNCHECKED_CAST")
class RecordRemovalTask(val recordId: Long, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            // The box is cast to Box<*> so remove by id works whatever its entity type is.
            0 -> {
                (LocalRecordStore.recordBox.value as Box<*>).remove(recordId)
            }

            else -> {
                // Removes every record linked to the download id, then the download itself
                val store: BoxStore = DownloadRepository.boxStore
                val queryBuilder = DownloadRepository.getVideoInfoBox().query()
                queryBuilder.equal(VideoEntityInfo.infoDownloadIdProperty as Property<VideoInfo>, recordId)
                val query = queryBuilder.build()
                // findIds returns only ids, so each info is loaded again below to reach its format
                // list.
                val infoIds: LongArray = query.findIds()
                for (id in infoIds) {
                    // The info's formats are linked to it, not to the download, so they go with it.
                    DownloadRepository.getVideoInfoBox().get(id)?.let { info ->
                        DownloadRepository.getVideoFormatBox().remove(info.videoFormats)
                    }
                    // The info row is removed after its formats so the get above can still find
                    // it.
                    DownloadRepository.getVideoInfoBox().remove(id)
                }
                query.close()

                // This pass catches formats tied to the download id directly, including any that
                // no info's list reached.
                val queryBuilder1 = DownloadRepository.getVideoFormatBox().query()
                queryBuilder1.equal(VideoEntityInfo.downloadDataModelIdProperty as Property<VideoFormat>, recordId)
                val query2 = queryBuilder1.build()
                val formatIds: LongArray = query2.findIds()
                for (id in formatIds) {
                    DownloadRepository.getVideoFormatBox().remove(id)
                }
                query2.close()

                val queryBuilder2 = DownloadRepository.getRemoteFileInfoBox().query()
                queryBuilder2.equal(ObjectBoxEntityInfos.remoteFileDownloadIdProperty as Property<RemoteFileInfo>, recordId)
                val query3 = queryBuilder2.build()
                val remoteIds: LongArray = query3.findIds()
                for (id in remoteIds) {
                    DownloadRepository.getRemoteFileInfoBox().remove(id)
                }
                query3.close()

                val queryBuilder3 = DownloadRepository.getSettingsBox().query()
                // Settings rows are matched on their downloadDataModelDBId against recordId.
                queryBuilder3.equal(AIOSettingsEntityInfo.downloadDataModelIdProperty as Property<AIOSettings>, recordId)
                val query4 = queryBuilder3.build()
                val settingsIds: LongArray = query4.findIds()
                for (id in settingsIds) {
                    DownloadRepository.getSettingsBox().remove(id)
                }
                query4.close()

                // The download row goes last, after every row that points at its id.
                DownloadRepository.getDownloadBox().remove(recordId)
            }
        }
    }
}
