/*
 * Registers one VideoFormatConverter, built over the given registry, for VideoFormat through the
 * registry's q, t and v calls, all sharing that instance.
 */
package app.core.engines.video_parser.parsers;

import json.DslJsonConfigurer;
import json.AdapterRegistry;

public class _VideoFormat_DslJsonConverter implements DslJsonConfigurer {
    @Override
    public final void register(AdapterRegistry registry) {
        VideoFormatConverter converter = new VideoFormatConverter(registry);
        registry.q(VideoFormat.class, converter);
        registry.t(VideoFormat.class, converter);
        registry.v(VideoFormat.class, converter);
    }
}
