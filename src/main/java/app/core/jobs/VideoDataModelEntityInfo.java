/*
 * Describes the YouTubeVideoDataModel type through the io.objectbox.b_2 interface. Each overridden
 * accessor returns a constant held in a static field, so every call yields the same class object,
 * factory, name or property array. INSTANCE is the single shared instance, built once when the
 * class loads.
 */
package app.core.jobs;

import app.core.engines.youtube.YouTubeVideoDataModel;

public final class VideoDataModelEntityInfo implements io.objectbox.b_2 {
    public static final VideoDataModelFactory FACTORY = new VideoDataModelFactory();
    public static final VideoDataModelCursorFactory CURSOR_FACTORY = new VideoDataModelCursorFactory();
    /**
     * Ten j_2 entries: one built with no arguments, then nine that pair a number with a field name
     * of YouTubeVideoDataModel; those numbers run 2 to 8, then 10 and 11.
     */
    public static final io.objectbox.j_2[] PROPERTIES = {new io.objectbox.j_2(), new io.objectbox.j_2(2, "lastModifiedTimeDate"), new io.objectbox.j_2(3, "videoUrl"), new io.objectbox.j_2(4, "videoTitle"), new io.objectbox.j_2(5, "videoThumbnailUrl"), new io.objectbox.j_2(6, "videoDescription"), new io.objectbox.j_2(7, "videoDuration"), new io.objectbox.j_2(8, "videoViewsCount"), new io.objectbox.j_2(10, "videoChannelName"), new io.objectbox.j_2(11, "videoChannelThumbnail")};
    public static final VideoDataModelEntityInfo INSTANCE = new VideoDataModelEntityInfo();

    @Override
    public final Class A() {
        return YouTubeVideoDataModel.class;
    }

    @Override
    public final io.objectbox.internal.CursorFactory E() {
        return FACTORY;
    }

    @Override
    public final int F() {
        return 10;
    }

    @Override
    public final io.objectbox.internal.IdGetter N() {
        return CURSOR_FACTORY;
    }

    @Override
    public final String Z() {
        return "YouTubeVideoDataModel";
    }

    @Override
    public final io.objectbox.j_2[] o() {
        return PROPERTIES;
    }
}
