package app.core.engines.video_parser.parsers

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import java.io.Serializable

/**
 * What a parser found for a page: title, thumbnail, cookies and its formats (a to-many relation
 * to VideoFormat). The formats given to the constructor are put into that relation, so they are
 * saved with the info. videoPageUrl and totalFormatsFound are not stored.
 */
@Entity
class VideoInfo(
    @JvmField var id: Long = 0,
    @JvmField var downloadDataModelDBId: Long = -1,
    @JvmField var videoTitle: String? = null,
    @JvmField var videoThumbnailUrl: String? = null,
    @JvmField var videoThumbnailByReferer: Boolean = false,
    @JvmField var videoDescription: String? = null,
    @JvmField var videoUrlReferer: String? = null,
    @JvmField var videoUrl: String = "",
    @JvmField var videoPageUrl: String? = null,
    videoFormats: List<VideoFormat> = emptyList(),
    @JvmField var totalFormatsFound: Int = 0,
    @JvmField var numberOfVideoFormats: Int = 0,
    @JvmField var videoCookie: String? = null,
    @JvmField var videoDuration: Long = 0,
    @JvmField var videoCookieTempPath: String? = null
) : Serializable {

    @JvmField
    var videoFormats: List<VideoFormat> =
        // Left untouched when empty, so an info read from the store loads its formats on first use.
        ToMany<VideoFormat>(this, VideoEntityInfo.videoFormatsRelation).also { if (videoFormats.isNotEmpty()) it.addAll(videoFormats) }

    /** Set by the cursor; the relation needs it to reach the store. */
    @kotlin.jvm.Transient @JvmField var __boxStore: BoxStore? = null
}
