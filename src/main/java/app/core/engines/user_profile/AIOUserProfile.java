package app.core.engines.user_profile;

import app.core.engines.objectbox.EntityFiles;
import app.download.ui.LogHelper;
import app.profile.store.ProfileJsonParser;
import app.profile.store.ProfileSaveTask;

import io.objectbox.annotation.Entity;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The local user profile (entity 12), filled from the signed-in Supabase account. Kept in
 * ObjectBox, user_profile.dat and user_profile.json.
 */
@Entity
public class AIOUserProfile implements Serializable {
    private static final String BINARY_FILE = "user_profile.dat";
    private static final String JSON_FILE = "user_profile.json";

    public static final LogHelper logger = new LogHelper(AIOUserProfile.class);

    public long id = 0;
    public String uniqueUserDeviceId = "";
    public String uniqueUserServerId = "";
    public boolean isUserCurrentlyLoggedIn = false;
    public boolean isUserAccountVerified = false;
    public String userFullName = "";
    public boolean isEmailVerified = false;
    public String emailVerifiedAt = "";
    public String userEmailAddress = "";
    public boolean isPhoneVerified = false;
    public String phoneVerifiedAt = "";
    public String userPhoneNumber = "";
    public String supabaseAccountCreatedAt = "";
    public String lastSupabaseLoginAt = "";
    public long lastTimeUpdatedWithSupabase = 0;
    public boolean isSupabaseLinked = false;
    public String supabaseUserMetadata = "";
    public String supabaseAppMetadata = "";
    public String profileImageFileLink = "";

    /** Saves the .dat, .json and box copies in the background (ProfileSaveTask 1). */
    public void updateInStorage() {
        EntityFiles.runInBackground(() -> new ProfileSaveTask(this, null, 1).invoke(null));
    }

    /**
     * After a sign-out: every account value goes back to its default (the row and the device id
     * stay), and the empty profile is saved.
     */
    public void resetUserProfile() {
        uniqueUserServerId = "";
        isUserCurrentlyLoggedIn = false;
        isUserAccountVerified = false;
        userFullName = "";
        isEmailVerified = false;
        emailVerifiedAt = "";
        userEmailAddress = "";
        isPhoneVerified = false;
        phoneVerifiedAt = "";
        userPhoneNumber = "";
        supabaseAccountCreatedAt = "";
        lastSupabaseLoginAt = "";
        lastTimeUpdatedWithSupabase = 0;
        isSupabaseLinked = false;
        supabaseUserMetadata = "";
        supabaseAppMetadata = "";
        profileImageFileLink = "";
        updateInStorage();
    }

    /** Fills this profile from the files in the background (ProfileSaveTask 0). */
    public void readObjectFromStorage() {
        EntityFiles.runInBackground(() -> new ProfileSaveTask(this, null, 0).invoke(null));
    }

    /**
     * The file reader: the .dat snapshot first, else the JSON copy. Whatever is found is copied
     * into this profile; with neither file it stays empty.
     */
    public void initializeLegacyDataParser() {
        AIOUserProfile loaded = EntityFiles.loadFromBinary(new File(EntityFiles.dataFolder(), BINARY_FILE), AIOUserProfile.class);
        if (loaded == null) {
            String json = EntityFiles.readJsonFile(JSON_FILE);
            try {
                if (json != null) loaded = ProfileJsonParser.INSTANCE.parseProfile(json);
            } catch (Exception e) {
                logger.d(e.getMessage());
            }
        }
        if (loaded == null) return;
        try {
            for (Field field : AIOUserProfile.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                field.set(this, field.get(loaded));
            }
        } catch (IllegalAccessException e) {
            logger.d(e.getMessage());
        }
    }

    public void saveToBinary(String fileName) throws java.io.IOException {
        EntityFiles.saveToBinary(this, fileName);
    }

    public String convertClassToJSON() {
        return EntityFiles.gson.toJson(this);
    }
}
