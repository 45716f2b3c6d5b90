/*
 * Writes VideoFormat objects into an ObjectBox store. put sends the nine string fields in three
 * batches. Each value is first turned into bytes by its own Lz4StringConverter and placed in a
 * byte-array slot. A last batch carries the two long IDs and the boolean and completes the record.
 * The ID the store returns is set on the entity and returned.
 */
package app.core.engines.video_parser.parsers;

import app.core.engines.objectbox.Lz4StringConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class VideoFormatCursor extends Cursor<VideoFormat> {
    private static final VideoFormatIdGetter ID_GETTER = VideoEntityInfo.formatIdGetter;

    /**
     * Property IDs that tag each value in put; each must match the ID the entity model gives that
     * property, and declaration order does not follow ID order.
     */
    private static final int __ID_parentVideoInfoId = 14;
    private static final int __ID_downloadDataModelDBId = 13;
    private static final int __ID_isFromSocialMedia = 2;
    private static final int __ID_formatId = 3;
    private static final int __ID_formatExtension = 4;
    private static final int __ID_formatResolution = 5;
    private static final int __ID_formatFileSize = 6;
    private static final int __ID_formatVcodec = 7;
    private static final int __ID_formatAcodec = 8;
    private static final int __ID_formatTBR = 9;
    private static final int __ID_formatProtocol = 10;
    private static final int __ID_formatStreamingUrl = 11;

    /**
     * One converter per stored string property. Each is called only for a non-null value, because
     * a null field is sent with ID 0 and null data.
     */
    private final Lz4StringConverter formatIdConverter = new Lz4StringConverter();
    private final Lz4StringConverter formatExtensionConverter = new Lz4StringConverter();
    private final Lz4StringConverter formatResolutionConverter = new Lz4StringConverter();
    private final Lz4StringConverter formatFileSizeConverter = new Lz4StringConverter();
    private final Lz4StringConverter formatVcodecConverter = new Lz4StringConverter();
    private final Lz4StringConverter formatAcodecConverter = new Lz4StringConverter();
    private final Lz4StringConverter formatTBRConverter = new Lz4StringConverter();
    private final Lz4StringConverter formatProtocolConverter = new Lz4StringConverter();
    private final Lz4StringConverter formatStreamingUrlConverter = new Lz4StringConverter();

    /**
     * Binds the cursor to the format entity's metadata; VideoCursorFactory creates this cursor
     * when its kind is 0.
     */
    public VideoFormatCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VideoEntityInfo.formatEntityInfo, boxStore);
    }

    @Override
    public long getId(VideoFormat object) {
        return object.id;
    }

    @Override
    public long put(VideoFormat entity) {
        String formatId = entity.formatId;
        int __id1 = formatId != null ? __ID_formatId : 0;
        String formatExtension = entity.formatExtension;
        int __id2 = formatExtension != null ? __ID_formatExtension : 0;
        String formatResolution = entity.formatResolution;
        int __id3 = formatResolution != null ? __ID_formatResolution : 0;

        // collect430000 takes four strings and three byte arrays. The string slots stay empty here
        // because every string field travels as converted bytes. Flag 1 starts the record, and
        // flag 0 in the next two batches adds to it.
        collect430000(cursor, 0, 1,
                0, null, 0, null, 0, null, 0, null,
                __id1, __id1 != 0 ? formatIdConverter.convertToDatabaseValue(formatId) : null,
                __id2, __id2 != 0 ? formatExtensionConverter.convertToDatabaseValue(formatExtension) : null,
                __id3, __id3 != 0 ? formatResolutionConverter.convertToDatabaseValue(formatResolution) : null);

        String formatFileSize = entity.formatFileSize;
        int __id4 = formatFileSize != null ? __ID_formatFileSize : 0;
        String formatVcodec = entity.formatVcodec;
        int __id5 = formatVcodec != null ? __ID_formatVcodec : 0;
        String formatAcodec = entity.formatAcodec;
        int __id6 = formatAcodec != null ? __ID_formatAcodec : 0;

        collect430000(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __id4, __id4 != 0 ? formatFileSizeConverter.convertToDatabaseValue(formatFileSize) : null,
                __id5, __id5 != 0 ? formatVcodecConverter.convertToDatabaseValue(formatVcodec) : null,
                __id6, __id6 != 0 ? formatAcodecConverter.convertToDatabaseValue(formatAcodec) : null);

        String formatTBR = entity.formatTBR;
        int __id7 = formatTBR != null ? __ID_formatTBR : 0;
        String formatProtocol = entity.formatProtocol;
        int __id8 = formatProtocol != null ? __ID_formatProtocol : 0;
        String formatStreamingUrl = entity.formatStreamingUrl;
        int __id9 = formatStreamingUrl != null ? __ID_formatStreamingUrl : 0;

        collect430000(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __id7, __id7 != 0 ? formatTBRConverter.convertToDatabaseValue(formatTBR) : null,
                __id8, __id8 != 0 ? formatProtocolConverter.convertToDatabaseValue(formatProtocol) : null,
                __id9, __id9 != 0 ? formatStreamingUrlConverter.convertToDatabaseValue(formatStreamingUrl) : null);

        // collect004000 has four long slots, and the fourth is sent with ID 0. isFromSocialMedia
        // is stored as 1L or 0L. Flag 2 completes the record, and an entity.id of 0 makes the
        // store assign a new ID, which is returned here.
        long __assignedId = collect004000(cursor, entity.id, 2,
                __ID_parentVideoInfoId, entity.parentVideoInfoId, // long
                __ID_downloadDataModelDBId, entity.downloadDataModelDBId, // long
                __ID_isFromSocialMedia, entity.isFromSocialMedia ? 1L : 0L, // BOOL
                0, 0

        );

        // Writes the assigned ID back so that a later put updates this record rather than
        // inserting another.
        entity.id = __assignedId;
        return __assignedId;
    }
}
