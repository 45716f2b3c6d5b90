/*
 * Writes AIOUserProfile objects into an ObjectBox store through the cursor's batched collect
 * calls. put reads each field and pairs it with a fixed property ID. It sends the strings in three
 * batches of four, then a final batch that carries the long and boolean fields, completes the
 * record and returns its ID. That ID is written back onto the entity. Booleans are stored as 1 or
 * 0.
 */
package app.core.engines.user_profile;

import app.profile.store.UserProfileEntityInfo;
import app.profile.store.UserProfileIdGetter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class AIOUserProfileCursor extends Cursor<AIOUserProfile> {
    private final static UserProfileIdGetter ID_GETTER = UserProfileEntityInfo.ID_GETTER;

    /**
     * Property IDs in the stored entity model, one per persisted field. put tags every value with
     * one of these, so each must stay equal to the ID the model gives that property. Declaration
     * order does not follow ID order, so look up each constant by name.
     */
    private final static int __ID_uniqueUserDeviceId = 19;
    private final static int __ID_uniqueUserServerId = 2;
    private final static int __ID_isUserCurrentlyLoggedIn = 3;
    private final static int __ID_isUserAccountVerified = 7;
    private final static int __ID_userFullName = 4;
    private final static int __ID_isEmailVerified = 8;
    private final static int __ID_emailVerifiedAt = 9;
    private final static int __ID_userEmailAddress = 5;
    private final static int __ID_isPhoneVerified = 10;
    private final static int __ID_phoneVerifiedAt = 11;
    private final static int __ID_userPhoneNumber = 6;
    private final static int __ID_supabaseAccountCreatedAt = 12;
    private final static int __ID_lastSupabaseLoginAt = 13;
    private final static int __ID_lastTimeUpdatedWithSupabase = 17;
    private final static int __ID_isSupabaseLinked = 14;
    private final static int __ID_supabaseUserMetadata = 15;
    private final static int __ID_supabaseAppMetadata = 16;
    private final static int __ID_profileImageFileLink = 18;

    /**
     * Built for one transaction; the long cursor is the handle that every collect call in put
     * writes through.
     */
    public AIOUserProfileCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, UserProfileEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public long getId(AIOUserProfile object) {
        return object.id;
    }

    @Override
    public long put(AIOUserProfile entity) {
        // Null strings are passed with property ID 0 so they are skipped
        String uniqueUserDeviceId = entity.uniqueUserDeviceId;
        int __id1 = uniqueUserDeviceId != null ? __ID_uniqueUserDeviceId : 0;
        String uniqueUserServerId = entity.uniqueUserServerId;
        int __id2 = uniqueUserServerId != null ? __ID_uniqueUserServerId : 0;
        String userFullName = entity.userFullName;
        int __id3 = userFullName != null ? __ID_userFullName : 0;
        String emailVerifiedAt = entity.emailVerifiedAt;
        int __id4 = emailVerifiedAt != null ? __ID_emailVerifiedAt : 0;

        // The third argument is the put flag. 1 starts a new record, 0 in the middle batches adds
        // properties to it, and 2 in the last batch completes it. The key argument stays 0 until
        // that last batch.
        collect400000(cursor, 0, 1,
                __id1, uniqueUserDeviceId, // STRING
                __id2, uniqueUserServerId, // STRING
                __id3, userFullName, // STRING
                __id4, emailVerifiedAt // STRING
        );

        String userEmailAddress = entity.userEmailAddress;
        int __id5 = userEmailAddress != null ? __ID_userEmailAddress : 0;
        String phoneVerifiedAt = entity.phoneVerifiedAt;
        int __id6 = phoneVerifiedAt != null ? __ID_phoneVerifiedAt : 0;
        String userPhoneNumber = entity.userPhoneNumber;
        int __id7 = userPhoneNumber != null ? __ID_userPhoneNumber : 0;
        String supabaseAccountCreatedAt = entity.supabaseAccountCreatedAt;
        int __id8 = supabaseAccountCreatedAt != null ? __ID_supabaseAccountCreatedAt : 0;

        collect400000(cursor, 0, 0,
                __id5, userEmailAddress, // STRING
                __id6, phoneVerifiedAt, // STRING
                __id7, userPhoneNumber, // STRING
                __id8, supabaseAccountCreatedAt // STRING
        );

        String lastSupabaseLoginAt = entity.lastSupabaseLoginAt;
        int __id9 = lastSupabaseLoginAt != null ? __ID_lastSupabaseLoginAt : 0;
        String supabaseUserMetadata = entity.supabaseUserMetadata;
        int __id10 = supabaseUserMetadata != null ? __ID_supabaseUserMetadata : 0;
        String supabaseAppMetadata = entity.supabaseAppMetadata;
        int __id11 = supabaseAppMetadata != null ? __ID_supabaseAppMetadata : 0;
        String profileImageFileLink = entity.profileImageFileLink;
        int __id12 = profileImageFileLink != null ? __ID_profileImageFileLink : 0;

        collect400000(cursor, 0, 0,
                __id9, lastSupabaseLoginAt, // STRING
                __id10, supabaseUserMetadata, // STRING
                __id11, supabaseAppMetadata, // STRING
                __id12, profileImageFileLink // STRING
        );

        // collect313311 has slots for three strings, one byte array, three longs, three ints, one
        // float and one double. The string, byte-array, float and double slots are all sent with
        // ID 0. This is why some booleans go out as 1L/0L in long slots and the rest as 1/0 in int
        // slots. An entity.id of 0 makes the store assign a new ID, which comes back as the
        // result.
        long __assignedId = collect313311(cursor, entity.id, 2,
                0, null, 0, null, 0, null,
                0, null,
                __ID_lastTimeUpdatedWithSupabase, entity.lastTimeUpdatedWithSupabase, // long
                __ID_isUserCurrentlyLoggedIn, entity.isUserCurrentlyLoggedIn ? 1L : 0L, // BOOL
                __ID_isUserAccountVerified, entity.isUserAccountVerified ? 1L : 0L, // BOOL
                __ID_isEmailVerified, entity.isEmailVerified ? 1 : 0, // BOOL
                __ID_isPhoneVerified, entity.isPhoneVerified ? 1 : 0, // BOOL
                __ID_isSupabaseLinked, entity.isSupabaseLinked ? 1 : 0, // BOOL
                0, 0.0F, 0, 0.0
        );

        // Copies the assigned ID back so that a later put of the same object updates this record
        // instead of inserting another.
        entity.id = __assignedId;
        return __assignedId;
    }
}
