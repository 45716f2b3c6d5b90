package db

import app.core.engines.youtube.YouTubeVideoDataModel
import io.objectbox.Box
import objectbox.ObjectBoxManager

/**
 * The box of the YouTube trending videos, opened on first use.
 */
object YouTubeVideoBoxes {
    @JvmField
    val videoBox: Lazy<Box<YouTubeVideoDataModel>> = lazy {
        ObjectBoxManager.getStore().boxFor(YouTubeVideoDataModel::class.java)
    }
}
