package app.core.engines.video_parser.parsers;

import x8.e_2;
import json.AdapterRegistry;

/**
 * One converter instance, built on the given registry, is passed to all three registry calls for
 * VideoFormat.
 */
public class _VideoFormat_DslJsonConverter implements e_2 {
    @Override
    public final void a(AdapterRegistry registry) {
        VideoFormatConverter converter = new VideoFormatConverter(registry);
        registry.q(VideoFormat.class, converter);
        registry.t(VideoFormat.class, converter);
        registry.v(VideoFormat.class, converter);
    }
}
