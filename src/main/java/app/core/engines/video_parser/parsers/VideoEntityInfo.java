/*
 * Describes two stored entity types, VideoInfo and VideoFormat, through one class. Each type has
 * its own static property table, id getter, cursor factory and singleton descriptor, and the
 * instance field entityIndex picks which set every overridden accessor returns. The two
 * singletons, infoEntityInfo and formatEntityInfo, are joined by videoFormatsRelation, a to-many
 * link read through each VideoInfo's videoFormats field. Static fields initialize top to bottom,
 * so each table and descriptor is built before the relation that uses them.
 */
package app.core.engines.video_parser.parsers;

import app.core.engines.objectbox.Lz4StringConverter;

import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

public final class VideoEntityInfo implements io.objectbox.b_2 {

    // 0 describes VideoFormat, any other value VideoInfo
    public final int entityIndex;

    /**
     * The shown singletons pass 1 for VideoInfo and 0 for VideoFormat; any nonzero index behaves
     * exactly like 1.
     */
    public VideoEntityInfo(int entityIndex) {
        this.entityIndex = entityIndex;
    }

    // <editor-fold desc="VideoInfo Entity">

    private static final io.objectbox.j_2 infoIdProperty = new io.objectbox.j_2();
    /**
     * Public, unlike most of its neighbours, so code outside this class can name it;
     * downloadDataModelIdProperty on VideoFormat reuses the name downloadDataModelDBId but passes
     * 13 rather than 12.
     */
    public static final io.objectbox.j_2 infoDownloadIdProperty = new io.objectbox.j_2(12, "downloadDataModelDBId");
    /**
     * Text properties pass Lz4StringConverter together with String.class, whereas entries such as
     * videoThumbnailByReferer and videoDuration pass only a number and a name.
     */
    private static final io.objectbox.j_2 videoTitleProperty = new io.objectbox.j_2(2, "videoTitle", "videoTitle", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 videoThumbnailUrlProperty = new io.objectbox.j_2(3, "videoThumbnailUrl", "videoThumbnailUrl", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 videoThumbnailByRefererProperty = new io.objectbox.j_2(4, "videoThumbnailByReferer");
    private static final io.objectbox.j_2 videoDescriptionProperty = new io.objectbox.j_2(5, "videoDescription", "videoDescription", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 videoUrlRefererProperty = new io.objectbox.j_2(6, "videoUrlReferer", "videoUrlReferer", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 videoUrlProperty = new io.objectbox.j_2(7, "videoUrl", "videoUrl", Lz4StringConverter.class, String.class);
    /**
     * The leading number does not follow array position: this entry passes 13 yet sits ninth in
     * infoProperties.
     */
    private static final io.objectbox.j_2 numberOfVideoFormatsProperty = new io.objectbox.j_2(13, "numberOfVideoFormats");
    private static final io.objectbox.j_2 videoCookieProperty = new io.objectbox.j_2(8, "videoCookie", "videoCookie", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 videoDurationProperty = new io.objectbox.j_2(9, "videoDuration");
    private static final io.objectbox.j_2 videoCookieTempPathProperty = new io.objectbox.j_2(10, "videoCookieTempPath", "videoCookieTempPath", Lz4StringConverter.class, String.class);

    /**
     * Twelve entries. o() returns this array itself without copying, so its order is exactly what
     * callers of a VideoInfo descriptor receive.
     */
    public static final io.objectbox.j_2[] infoProperties = {
            infoIdProperty,
            infoDownloadIdProperty,
            videoTitleProperty,
            videoThumbnailUrlProperty,
            videoThumbnailByRefererProperty,
            videoDescriptionProperty,
            videoUrlRefererProperty,
            videoUrlProperty,
            numberOfVideoFormatsProperty,
            videoCookieProperty,
            videoDurationProperty,
            videoCookieTempPathProperty,
    };

    public static final VideoInfoIdGetter infoIdGetter = new VideoInfoIdGetter();

    public static final VideoCursorFactory infoFactory = new VideoCursorFactory(1);

    /**
     * The single VideoInfo descriptor; E, o, N and A called on it return the info-side static
     * members above.
     */
    public static final VideoEntityInfo infoEntityInfo = new VideoEntityInfo(1);

    // </editor-fold>


    // <editor-fold desc="VideoFormat Entity">

    private static final io.objectbox.j_2 formatIdProperty = new io.objectbox.j_2();
    private static final io.objectbox.j_2 parentVideoInfoIdProperty = new io.objectbox.j_2(14, "parentVideoInfoId");
    public static final io.objectbox.j_2 downloadDataModelIdProperty = new io.objectbox.j_2(13, "downloadDataModelDBId");
    private static final io.objectbox.j_2 isFromSocialMediaProperty = new io.objectbox.j_2(2, "isFromSocialMedia");
    private static final io.objectbox.j_2 formatIdFormatProperty = new io.objectbox.j_2(3, "formatId", "formatId", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 formatExtensionProperty = new io.objectbox.j_2(4, "formatExtension", "formatExtension", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 formatResolutionProperty = new io.objectbox.j_2(5, "formatResolution", "formatResolution", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 formatFileSizeProperty = new io.objectbox.j_2(6, "formatFileSize", "formatFileSize", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 formatVcodecProperty = new io.objectbox.j_2(7, "formatVcodec", "formatVcodec", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 formatAcodecProperty = new io.objectbox.j_2(8, "formatAcodec", "formatAcodec", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 formatTbrProperty = new io.objectbox.j_2(9, "formatTBR", "formatTBR", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 formatProtocolProperty = new io.objectbox.j_2(10, "formatProtocol", "formatProtocol", Lz4StringConverter.class, String.class);
    private static final io.objectbox.j_2 formatStreamingUrlProperty = new io.objectbox.j_2(11, "formatStreamingUrl", "formatStreamingUrl", Lz4StringConverter.class, String.class);

    /**
     * Thirteen entries, one more than infoProperties; o() hands out this same array for index 0.
     */
    public static final io.objectbox.j_2[] formatProperties = {
            formatIdProperty,
            parentVideoInfoIdProperty,
            downloadDataModelIdProperty,
            isFromSocialMediaProperty,
            formatIdFormatProperty,
            formatExtensionProperty,
            formatResolutionProperty,
            formatFileSizeProperty,
            formatVcodecProperty,
            formatAcodecProperty,
            formatTbrProperty,
            formatProtocolProperty,
            formatStreamingUrlProperty
    };

    public static final VideoFormatIdGetter formatIdGetter = new VideoFormatIdGetter();

    public static final VideoCursorFactory formatFactory = new VideoCursorFactory(0);

    /**
     * This field, like infoEntityInfo, must stay declared above videoFormatsRelation: static
     * fields initialize in textual order, so moving either below it would give RelationInfo a null
     * descriptor.
     */
    public static final VideoEntityInfo formatEntityInfo = new VideoEntityInfo(0);

    /**
     * To-many relation 1 from VideoInfo.videoFormats to VideoFormat, as in the model.
     */
    public static final RelationInfo<VideoInfo, VideoFormat> videoFormatsRelation =
            new RelationInfo<>(infoEntityInfo, formatEntityInfo, (ToManyGetter<VideoInfo, VideoFormat>) entity -> entity.videoFormats, 1);

    // </editor-fold>


    @Override
    public final String Z() {
        // Every selector in this class uses the same switch: case 0 returns the VideoFormat member
        // and default returns the VideoInfo one, so an entityIndex of 1, 2 or -1 all select
        // VideoInfo.
        switch (entityIndex) {
            case 0:
                return "VideoFormat";
            default:
                return "VideoInfo";
        }
    }

    /**
     * F pairs VideoFormat with 7 and VideoInfo with 8; swapping the cases would report each
     * entity's constant for the other.
     */
    @Override
    public final int F() {
        switch (entityIndex) {
            case 0:
                return 7;
            default:
                return 8;
        }
    }

    /**
     * Returns the shared static factory rather than a new one, so repeated calls on one descriptor
     * yield the same object.
     */
    @Override
    public final io.objectbox.internal.CursorFactory E() {
        switch (entityIndex) {
            case 0:
                return formatFactory;
            default:
                return infoFactory;
        }
    }

    @Override
    public final io.objectbox.j_2[] o() {
        switch (entityIndex) {
            case 0:
                return formatProperties;
            default:
                return infoProperties;
        }
    }

    /**
     * infoIdGetter casts its argument to VideoInfo, so it must stay on the default branch; handing
     * it a VideoFormat would throw ClassCastException.
     */
    @Override
    public final io.objectbox.internal.IdGetter N() {
        switch (entityIndex) {
            case 0:
                return formatIdGetter;
            default:
                return infoIdGetter;
        }
    }

    /**
     * Returns the entity's Java class, which always agrees with the name Z reports for the same
     * index.
     */
    @Override
    public final Class A() {
        switch (entityIndex) {
            case 0:
                return VideoFormat.class;
            default:
                return VideoInfo.class;
        }
    }
}
