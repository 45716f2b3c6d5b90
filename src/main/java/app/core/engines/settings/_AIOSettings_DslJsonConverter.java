/*
 * Registers AIOSettings JSON handling by creating one AIOSettingsConverter bound to the given
 * registry and passing that single instance to three registry calls.
 */
package app.core.engines.settings;

import store.AIOSettingsConverter;
import json.DslJsonConfigurer;
import json.AdapterRegistry;

public class _AIOSettings_DslJsonConverter implements DslJsonConfigurer {
    @Override
    public final void register(AdapterRegistry json) {
        final AIOSettingsConverter converter = new AIOSettingsConverter(json);
        json.q(AIOSettings.class, converter);
        json.t(AIOSettings.class, converter);
        json.v(AIOSettings.class, converter);
    }
}
