package app.core.engines.youtube;

import app.core.jobs.VideoDataModelJsonAdapter;

import x8.e_2;
import json.AdapterRegistry;

/**
 * A single adapter instance is registered for YouTubeVideoDataModel through q, t and v.
 */
public class _YouTubeVideoDataModel_DslJsonConverter implements e_2 {

    @Override
    public final void a(AdapterRegistry registry) {
        VideoDataModelJsonAdapter adapter = new VideoDataModelJsonAdapter(registry);
        registry.q(YouTubeVideoDataModel.class, adapter);
        registry.t(YouTubeVideoDataModel.class, adapter);
        registry.v(YouTubeVideoDataModel.class, adapter);
    }
}
