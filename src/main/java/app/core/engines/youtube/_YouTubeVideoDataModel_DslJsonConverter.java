/*
 * Registers YouTubeVideoDataModel with the registry by passing one shared
 * VideoDataModelJsonAdapter to each of its q, t and v methods.
 */
package app.core.engines.youtube;

import app.core.jobs.VideoDataModelJsonAdapter;

import json.DslJsonConfigurer;
import json.AdapterRegistry;

public class _YouTubeVideoDataModel_DslJsonConverter implements DslJsonConfigurer {

    @Override
    public final void register(AdapterRegistry registry) {
        // A single adapter instance serves all three registrations.
        VideoDataModelJsonAdapter adapter = new VideoDataModelJsonAdapter(registry);
        registry.q(YouTubeVideoDataModel.class, adapter);
        registry.t(YouTubeVideoDataModel.class, adapter);
        registry.v(YouTubeVideoDataModel.class, adapter);
    }
}
