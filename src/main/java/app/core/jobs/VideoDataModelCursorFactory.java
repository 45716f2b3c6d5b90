package app.core.jobs;

import app.core.engines.youtube.YouTubeVideoDataModel;

/**
 * Id getter for YouTubeVideoDataModel (the name is the one its users give it).
 */
public final class VideoDataModelCursorFactory implements bg.d_2 {
    @Override
    public final long a(Object entity) {
        return ((YouTubeVideoDataModel) entity).id;
    }
}
