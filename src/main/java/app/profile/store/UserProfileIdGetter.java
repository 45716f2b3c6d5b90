package app.profile.store;

import app.core.engines.user_profile.AIOUserProfile;

// Reads the ObjectBox id of an AIOUserProfile.
public final class UserProfileIdGetter implements bg.d_2 {
    @Override
    public final long a(final Object o) {
        // Any object other than an AIOUserProfile throws ClassCastException here.
        return ((AIOUserProfile)o).id;
    }
}
