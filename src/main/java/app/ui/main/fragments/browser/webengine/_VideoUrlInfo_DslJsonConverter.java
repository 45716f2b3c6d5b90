/*
 * Registers VideoUrlInfo by passing one VideoUrlInfoAdapter to the registry's t and v methods;
 * unlike the YouTube converter, it makes no q call.
 */
package app.ui.main.fragments.browser.webengine;

import app.ui.actions.VideoUrlInfoAdapter;

import json.DslJsonConfigurer;
import json.AdapterRegistry;

public class _VideoUrlInfo_DslJsonConverter implements DslJsonConfigurer {

    @Override
    public final void register(AdapterRegistry registry) {
        VideoUrlInfoAdapter adapter = new VideoUrlInfoAdapter(registry);
        registry.t(VideoUrlInfo.class, adapter);
        registry.v(VideoUrlInfo.class, adapter);
    }
}
