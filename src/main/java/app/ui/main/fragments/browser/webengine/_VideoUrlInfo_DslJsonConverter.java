package app.ui.main.fragments.browser.webengine;

import app.ui.actions.VideoUrlInfoAdapter;

import x8.e_2;
import json.AdapterRegistry;

/**
 * Unlike the YouTubeVideoDataModel converter, this class registers only through t and v, not q.
 */
public class _VideoUrlInfo_DslJsonConverter implements e_2 {

    @Override
    public final void a(AdapterRegistry registry) {
        VideoUrlInfoAdapter adapter = new VideoUrlInfoAdapter(registry);
        registry.t(VideoUrlInfo.class, adapter);
        registry.v(VideoUrlInfo.class, adapter);
    }
}
