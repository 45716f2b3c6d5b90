package app.download.cache

import app.core.engines.downloader.DownloadDataModel
import app.core.engines.downloader.RemoteFileInfo
import app.core.engines.settings.AIOSettings
import app.core.engines.video_parser.parsers.VideoFormat
import app.core.engines.video_parser.parsers.VideoInfo
import io.objectbox.Box
import io.objectbox.BoxStore
import objectbox.ObjectBoxManager

/**
 * The boxes a download is saved in: the download itself and the rows linked to it by id (video
 * info and formats, remote file info, the settings copy). Boxes are asked of the current store on
 * each call, so a rebuilt store is picked up.
 */
object DownloadRepository {

    @JvmStatic
    val boxStore: BoxStore
        get() = ObjectBoxManager.getStore()

    @JvmStatic
    fun getDownloadBox(): Box<DownloadDataModel> = boxStore.boxFor(DownloadDataModel::class.java)

    @JvmStatic
    fun getVideoInfoBox(): Box<VideoInfo> = boxStore.boxFor(VideoInfo::class.java)

    @JvmStatic
    fun getVideoFormatBox(): Box<VideoFormat> = boxStore.boxFor(VideoFormat::class.java)

    @JvmStatic
    fun getRemoteFileInfoBox(): Box<RemoteFileInfo> = boxStore.boxFor(RemoteFileInfo::class.java)

    @JvmStatic
    fun getSettingsBox(): Box<AIOSettings> = boxStore.boxFor(AIOSettings::class.java)

    /**
     * Opens every box once with a read, so a store whose files do not match the model fails here,
     * at start, where the caller can wipe and rebuild it.
     */
    @JvmStatic
    fun warmUpBoxes() {
        getDownloadBox().count()
        getVideoInfoBox().count()
        getVideoFormatBox().count()
        getRemoteFileInfoBox().count()
        getSettingsBox().count()
    }
}
