package app.core.engines.video_parser.parsers;

/**
 * The cast is unchecked, so passing any object other than a VideoInfo throws ClassCastException.
 */
public final class VideoInfoIdGetter implements bg.d_2 {
    @Override
    public final long a(Object object) {
        return ((VideoInfo) object).id;
    }
}
