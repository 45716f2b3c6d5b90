package app.core.engines.youtube

import io.objectbox.annotation.Entity
import java.io.Serializable

/**
 * A video of the YouTube trending list, kept with the time it was last refreshed. The store
 * builds it through the all-properties constructor (model order).
 */
@Entity
class YouTubeVideoDataModel(
    @JvmField var id: Long = 0,
    @JvmField var lastModifiedTimeDate: Long = 0,
    @JvmField var videoUrl: String = "",
    @JvmField var videoTitle: String = "",
    @JvmField var videoThumbnailUrl: String = "",
    @JvmField var videoDescription: String = "",
    @JvmField var videoDuration: String = "",
    @JvmField var videoViewsCount: String = "",
    @JvmField var videoChannelName: String = "",
    @JvmField var videoChannelThumbnail: String = ""
) : Serializable
