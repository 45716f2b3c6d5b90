/*
 * Writes VideoInfo objects into an ObjectBox store and then saves their to-many link to
 * VideoFormat. put sends six string fields as converted bytes in two batches. A final batch
 * carries the seventh converted string, three longs and one boolean, and completes the record.
 * After the store returns the ID, the entity is bound to the store and its videoFormats relation
 * is applied, so the parent ID exists before any link is written.
 */
package app.core.engines.video_parser.parsers;

import app.core.engines.objectbox.Lz4StringConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class VideoInfoCursor extends Cursor<VideoInfo> {
    private static final VideoInfoIdGetter ID_GETTER = VideoEntityInfo.infoIdGetter;

    /**
     * Property IDs that tag each value in put; they must match the IDs the entity model gives
     * these properties.
     */
    private static final int __ID_downloadDataModelDBId = 12;
    private static final int __ID_videoTitle = 2;
    private static final int __ID_videoThumbnailUrl = 3;
    private static final int __ID_videoThumbnailByReferer = 4;
    private static final int __ID_videoDescription = 5;
    private static final int __ID_videoUrlReferer = 6;
    private static final int __ID_videoUrl = 7;
    private static final int __ID_numberOfVideoFormats = 13;
    private static final int __ID_videoCookie = 8;
    private static final int __ID_videoDuration = 9;
    private static final int __ID_videoCookieTempPath = 10;

    private final Lz4StringConverter videoTitleConverter = new Lz4StringConverter();
    private final Lz4StringConverter videoThumbnailUrlConverter = new Lz4StringConverter();
    private final Lz4StringConverter videoDescriptionConverter = new Lz4StringConverter();
    private final Lz4StringConverter videoUrlRefererConverter = new Lz4StringConverter();
    private final Lz4StringConverter videoUrlConverter = new Lz4StringConverter();
    private final Lz4StringConverter videoCookieConverter = new Lz4StringConverter();
    private final Lz4StringConverter videoCookieTempPathConverter = new Lz4StringConverter();

    /**
     * VideoCursorFactory creates this cursor for any kind other than 0.
     */
    public VideoInfoCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, VideoEntityInfo.infoEntityInfo, boxStoreForEntities);
    }

    /**
     * Sets the entity's __boxStore to this cursor's store; put calls it before applying the
     * videoFormats relation.
     */
    private void attachEntity(VideoInfo entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public long getId(VideoInfo object) {
        return object.id;
    }

    @Override
    public long put(VideoInfo entity) {
        String videoTitle = entity.videoTitle;
        int __id1 = videoTitle != null ? __ID_videoTitle : 0;
        String videoThumbnailUrl = entity.videoThumbnailUrl;
        int __id2 = videoThumbnailUrl != null ? __ID_videoThumbnailUrl : 0;
        String videoDescription = entity.videoDescription;
        int __id3 = videoDescription != null ? __ID_videoDescription : 0;

        // collect430000 leaves its four string slots empty, and its three byte-array slots carry
        // converter output. Each converter runs only for a non-null field. Flag 1 starts the
        // record.
        collect430000(cursor, 0, 1,
                0, null, 0, null, 0, null, 0, null,
                __id1, __id1 != 0 ? videoTitleConverter.convertToDatabaseValue(videoTitle) : null,
                __id2, __id2 != 0 ? videoThumbnailUrlConverter.convertToDatabaseValue(videoThumbnailUrl) : null,
                __id3, __id3 != 0 ? videoDescriptionConverter.convertToDatabaseValue(videoDescription) : null);

        String videoUrlReferer = entity.videoUrlReferer;
        int __id4 = videoUrlReferer != null ? __ID_videoUrlReferer : 0;
        String videoUrl = entity.videoUrl;
        int __id5 = videoUrl != null ? __ID_videoUrl : 0;
        String videoCookie = entity.videoCookie;
        int __id6 = videoCookie != null ? __ID_videoCookie : 0;

        collect430000(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __id4, __id4 != 0 ? videoUrlRefererConverter.convertToDatabaseValue(videoUrlReferer) : null,
                __id5, __id5 != 0 ? videoUrlConverter.convertToDatabaseValue(videoUrl) : null,
                __id6, __id6 != 0 ? videoCookieConverter.convertToDatabaseValue(videoCookie) : null);

        String videoCookieTempPath = entity.videoCookieTempPath;
        int __id7 = videoCookieTempPath != null ? __ID_videoCookieTempPath : 0;

        // collect313311 gets three empty string slots, one byte array for the converted cookie
        // path and three longs. Of its three int slots, only the first is filled, with
        // videoThumbnailByReferer as 1 or 0. The float and double slots are sent with ID 0. Flag 2
        // completes the record, and an entity.id of 0 yields a new ID.
        long __assignedId = collect313311(cursor, entity.id, 2,
                0, null, 0, null, 0, null,
                __id7, __id7 != 0 ? videoCookieTempPathConverter.convertToDatabaseValue(videoCookieTempPath) : null,
                __ID_downloadDataModelDBId, entity.downloadDataModelDBId, // long
                __ID_videoDuration, entity.videoDuration, // long
                __ID_numberOfVideoFormats, entity.numberOfVideoFormats, // long
                __ID_videoThumbnailByReferer, entity.videoThumbnailByReferer ? 1 : 0, // BOOL
                0, 0, 0, 0,

                0, 0.0F, 0, 0.0);

        // The ID must be set before the relation is applied, because links to the formats are
        // stored against this entity's ID.
        entity.id = __assignedId;
        attachEntity(entity);
        // Writes the videoFormats relation to the store when it has changes to apply;
        // VideoFormat.class names the target entity.
        checkApplyToManyToDb(entity.videoFormats, VideoFormat.class);
        return __assignedId;
    }
}
