package app.core.engines.video_parser.parsers

import io.objectbox.annotation.Entity
import java.io.Serializable

/**
 * One format a parser found for a video. Rows are linked to their VideoInfo (parentVideoInfoId)
 * and to the download that picked them (downloadDataModelDBId). The store builds it through the
 * all-properties constructor (model order).
 */
@Entity
class VideoFormat(
    @JvmField var id: Long = 0,
    @JvmField var parentVideoInfoId: Long = 0,
    @JvmField var downloadDataModelDBId: Long = -1,
    @JvmField var isFromSocialMedia: Boolean = false,
    @JvmField var formatId: String = "",
    @JvmField var formatExtension: String = "",
    @JvmField var formatResolution: String = "",
    @JvmField var formatFileSize: String = "",
    @JvmField var formatVcodec: String = "",
    @JvmField var formatAcodec: String = "",
    @JvmField var formatTBR: String = "",
    @JvmField var formatProtocol: String = "",
    @JvmField var formatStreamingUrl: String = ""
) : Serializable
