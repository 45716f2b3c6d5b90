package app.core.engines.video_parser.parsers;

import io.objectbox.internal.IdGetter;


/**
  * Looks up the ID of a {@link VideoFormat}.
  */

public final class VideoFormatIdGetter implements IdGetter {

    /**
     * Throws ClassCastException if it is passed anything other than a VideoFormat.
     */
    @Override
    public final long getId(Object object) {
        return ((VideoFormat) object).id;
    }

}
