/*
 * Describes the AIOUserProfile entity to ObjectBox: its class, its name, its cursor factory, its
 * id getter and its property list. The static block builds one shared instance of each helper and
 * the property array once, when the class loads. Each accessor returns those same objects instead
 * of creating new ones.
 */
package app.profile.store;

import app.core.engines.user_profile.AIOUserProfile;

// ObjectBox entity metadata for AIOUserProfile.
public final class UserProfileEntityInfo implements io.objectbox.b_2 {
    /**
     * Single shared instance, created before the helpers in the static block.
     */
    public static final UserProfileEntityInfo INSTANCE;
    public static final UserProfileCursorFactory CURSOR_FACTORY;
    public static final UserProfileIdGetter ID_GETTER;
    public static final io.objectbox.j_2[] ALL_PROPERTIES;

    static {
        INSTANCE = new UserProfileEntityInfo();
        CURSOR_FACTORY = new UserProfileCursorFactory();
        ID_GETTER = new UserProfileIdGetter();
        // The first property uses the no-argument constructor, unlike every other entry, and sits
        // first in the array.
        final io.objectbox.j_2 idProperty = new io.objectbox.j_2();
        // Each remaining property pairs a number with its field name. The numbers do not follow
        // array order: 19 comes second and 2 third.
        final io.objectbox.j_2 uniqueUserDeviceId = new io.objectbox.j_2(19, "uniqueUserDeviceId");
        final io.objectbox.j_2 uniqueUserServerId = new io.objectbox.j_2(2, "uniqueUserServerId");
        final io.objectbox.j_2 isUserCurrentlyLoggedIn = new io.objectbox.j_2(3, "isUserCurrentlyLoggedIn");
        final io.objectbox.j_2 isUserAccountVerified = new io.objectbox.j_2(7, "isUserAccountVerified");
        final io.objectbox.j_2 userFullName = new io.objectbox.j_2(4, "userFullName");
        final io.objectbox.j_2 isEmailVerified = new io.objectbox.j_2(8, "isEmailVerified");
        final io.objectbox.j_2 emailVerifiedAt = new io.objectbox.j_2(9, "emailVerifiedAt");
        final io.objectbox.j_2 userEmailAddress = new io.objectbox.j_2(5, "userEmailAddress");
        final io.objectbox.j_2 isPhoneVerified = new io.objectbox.j_2(10, "isPhoneVerified");
        final io.objectbox.j_2 phoneVerifiedAt = new io.objectbox.j_2(11, "phoneVerifiedAt");
        final io.objectbox.j_2 userPhoneNumber = new io.objectbox.j_2(6, "userPhoneNumber");
        final io.objectbox.j_2 supabaseAccountCreatedAt = new io.objectbox.j_2(12, "supabaseAccountCreatedAt");
        final io.objectbox.j_2 lastSupabaseLoginAt = new io.objectbox.j_2(13, "lastSupabaseLoginAt");
        final io.objectbox.j_2 lastTimeUpdatedWithSupabase = new io.objectbox.j_2(17, "lastTimeUpdatedWithSupabase");
        final io.objectbox.j_2 isSupabaseLinked = new io.objectbox.j_2(14, "isSupabaseLinked");
        final io.objectbox.j_2 supabaseUserMetadata = new io.objectbox.j_2(15, "supabaseUserMetadata");
        final io.objectbox.j_2 supabaseAppMetadata = new io.objectbox.j_2(16, "supabaseAppMetadata");
        final io.objectbox.j_2 profileImageFileLink = new io.objectbox.j_2(18, "profileImageFileLink");
        // Nineteen entries: the id entry followed by 18 named profile fields.
        ALL_PROPERTIES = new io.objectbox.j_2[] { idProperty, uniqueUserDeviceId, uniqueUserServerId, isUserCurrentlyLoggedIn, isUserAccountVerified, userFullName, isEmailVerified, emailVerifiedAt, userEmailAddress, isPhoneVerified, phoneVerifiedAt, userPhoneNumber, supabaseAccountCreatedAt, lastSupabaseLoginAt, lastTimeUpdatedWithSupabase, isSupabaseLinked, supabaseUserMetadata, supabaseAppMetadata, profileImageFileLink };
    }

    public UserProfileEntityInfo() {
    }

    @Override
    public final Class A() {
        // Returns the entity class that the cursor and id getter cast to and from.
        return AIOUserProfile.class;
    }

    @Override
    public final io.objectbox.internal.CursorFactory E() {
        return UserProfileEntityInfo.CURSOR_FACTORY;
    }

    @Override
    public final int F() {
        return 12;
    }

    @Override
    public final io.objectbox.internal.IdGetter N() {
        return UserProfileEntityInfo.ID_GETTER;
    }

    @Override
    public final String Z() {
        return "AIOUserProfile";
    }

    @Override
    public final io.objectbox.j_2[] o() {
        return UserProfileEntityInfo.ALL_PROPERTIES;
    }
}
