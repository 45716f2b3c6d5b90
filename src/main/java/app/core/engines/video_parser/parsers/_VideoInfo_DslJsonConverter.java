package app.core.engines.video_parser.parsers;

import x8.e_2;
import json.AdapterRegistry;

/**
 * The same converter instance goes to all three registry calls for VideoInfo.
 */
public class _VideoInfo_DslJsonConverter implements e_2 {
    @Override
    public final void a(AdapterRegistry registry) {
        VideoInfoConverter converter = new VideoInfoConverter(registry);
        registry.q(VideoInfo.class, converter);
        registry.t(VideoInfo.class, converter);
        registry.v(VideoInfo.class, converter);
    }
}
