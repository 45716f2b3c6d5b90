/*
 * Writes YouTubeVideoDataModel entities through an ObjectBox Cursor. put sends its eight string
 * fields in two collect400000 calls of four strings each, then a collect004000 call that adds the
 * timestamp and returns the stored id.
 */
package app.core.engines.youtube;

import app.core.jobs.VideoDataModelCursorFactory;
import app.core.jobs.VideoDataModelEntityInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class YouTubeVideoDataModelCursor extends Cursor<YouTubeVideoDataModel> {

    /**
     * Each constant is the property id that put pairs with the matching field; changing one sends
     * that field's value to a different property.
     */
    private final static int __ID_videoTitle = 4;
    private final static int __ID_videoChannelName = 10;
    private final static int __ID_videoChannelThumbnail = 11;
    private final static int __ID_videoUrl = 3;
    private final static int __ID_videoDuration = 7;
    private final static int __ID_videoViewsCount = 8;
    private final static int __ID_videoDescription = 6;
    private final static int __ID_videoThumbnailUrl = 5;
    private final static int __ID_lastModifiedTimeDate = 2;

    private final static VideoDataModelCursorFactory ID_GETTER = VideoDataModelEntityInfo.CURSOR_FACTORY;

    /**
     * The base Cursor is bound to VideoDataModelEntityInfo.INSTANCE as this entity's descriptor.
     */
    public YouTubeVideoDataModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VideoDataModelEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public long getId(YouTubeVideoDataModel entity) {
        return entity.id;
    }

    @Override
    public long put(YouTubeVideoDataModel entity) {
        String videoUrl = entity.videoUrl;
        // A null string pairs with property id 0 rather than 3, which leaves that slot without a
        // value; every string field below follows the same pattern.
        int __id3 = videoUrl != null ? __ID_videoUrl : 0;
        String videoTitle = entity.videoTitle;
        int __id4 = videoTitle != null ? __ID_videoTitle : 0;
        String videoThumbnailUrl = entity.videoThumbnailUrl;
        int __id5 = videoThumbnailUrl != null ? __ID_videoThumbnailUrl : 0;
        String videoDescription = entity.videoDescription;
        int __id6 = videoDescription != null ? __ID_videoDescription : 0;
        // flag 1 opens the put, flag 2 completes it
        collect400000(cursor, 0, 1, __id3, videoUrl, __id4, videoTitle, __id5, videoThumbnailUrl, __id6, videoDescription);

        String videoDuration = entity.videoDuration;
        int __id7 = videoDuration != null ? __ID_videoDuration : 0;
        String videoViewsCount = entity.videoViewsCount;
        int __id8 = videoViewsCount != null ? __ID_videoViewsCount : 0;
        String videoChannelName = entity.videoChannelName;
        int __id10 = videoChannelName != null ? __ID_videoChannelName : 0;
        String videoChannelThumbnail = entity.videoChannelThumbnail;
        int __id11 = videoChannelThumbnail != null ? __ID_videoChannelThumbnail : 0;
        // This middle call passes flag 0, neither opening nor completing the put; it only adds
        // four more strings.
        collect400000(cursor, 0, 0, __id7, videoDuration, __id8, videoViewsCount, __id10, videoChannelName, __id11, videoChannelThumbnail);
        // The final call sends the current entity.id, the timestamp under property id 2 and zeroed
        // remaining slots; its result is written back to entity.id, so the caller's object carries
        // the stored id.
        entity.id = collect004000(cursor, entity.id, 2, __ID_lastModifiedTimeDate, entity.lastModifiedTimeDate, 0, 0, 0, 0, 0, 0);
        return entity.id;
    }
}
