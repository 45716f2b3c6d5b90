/*
 * Registers one VideoInfoConverter, built over the given registry, for VideoInfo through the
 * registry's q, t and v calls, all sharing that instance.
 */
package app.core.engines.video_parser.parsers;

import json.DslJsonConfigurer;
import json.AdapterRegistry;

public class _VideoInfo_DslJsonConverter implements DslJsonConfigurer {
    @Override
    public final void register(AdapterRegistry registry) {
        VideoInfoConverter converter = new VideoInfoConverter(registry);
        registry.q(VideoInfo.class, converter);
        registry.t(VideoInfo.class, converter);
        registry.v(VideoInfo.class, converter);
    }
}
