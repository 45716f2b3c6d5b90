package app.core.engines.video_parser.parsers;

import bg.d_2;

/**
  * Looks up the ID of a {@link VideoFormat}.
  */

public final class VideoFormatIdGetter implements d_2 {

    /**
     * Throws ClassCastException if it is passed anything other than a VideoFormat.
     */
    @Override
    public final long a(Object object) {
        return ((VideoFormat) object).id;
    }

}
