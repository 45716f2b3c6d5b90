package app.core.engines.user_profile;

import userprofile.UserProfileJsonConverter;

import x8.e_2;
import json.AdapterRegistry;

/**
 * One converter instance, built on the given registry, is handed to all three registry calls for
 * AIOUserProfile.
 */
public class _AIOUserProfile_DslJsonConverter implements e_2 {
    @Override
    public final void a(AdapterRegistry registry) {
        UserProfileJsonConverter converter = new UserProfileJsonConverter(registry);
        registry.q(AIOUserProfile.class, converter);
        registry.t(AIOUserProfile.class, converter);
        registry.v(AIOUserProfile.class, converter);
    }
}
