package app.core.jobs;

import io.objectbox.internal.IdGetter;
import app.core.engines.youtube.YouTubeVideoDataModel;

/**
 * Id getter for YouTubeVideoDataModel (the name is the one its users give it).
 */
public final class VideoDataModelCursorFactory implements IdGetter {
    @Override
    public final long getId(Object entity) {
        return ((YouTubeVideoDataModel) entity).id;
    }
}
