/*
 * Returns a VideoInfo's id field; any other object type throws ClassCastException.
 */
package app.core.engines.video_parser.parsers;

import io.objectbox.internal.IdGetter;

public final class VideoInfoIdGetter implements IdGetter {
    @Override
    public final long getId(Object object) {
        return ((VideoInfo) object).id;
    }
}
