/*
 * Registers one UserProfileJsonConverter, built over the given registry, for AIOUserProfile
 * through the registry's q, t and v calls, so all three share that instance.
 */
package app.core.engines.user_profile;

import userprofile.UserProfileJsonConverter;

import json.DslJsonConfigurer;
import json.AdapterRegistry;

public class _AIOUserProfile_DslJsonConverter implements DslJsonConfigurer {
    @Override
    public final void register(AdapterRegistry registry) {
        UserProfileJsonConverter converter = new UserProfileJsonConverter(registry);
        registry.q(AIOUserProfile.class, converter);
        registry.t(AIOUserProfile.class, converter);
        registry.v(AIOUserProfile.class, converter);
    }
}
