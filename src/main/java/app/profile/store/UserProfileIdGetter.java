package app.profile.store;

import io.objectbox.internal.IdGetter;
import app.core.engines.user_profile.AIOUserProfile;

// Reads the ObjectBox id of an AIOUserProfile.
public final class UserProfileIdGetter implements IdGetter {
    @Override
    public final long getId(final Object o) {
        // Any object other than an AIOUserProfile throws ClassCastException here.
        return ((AIOUserProfile)o).id;
    }
}
