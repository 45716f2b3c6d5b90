/*
 * Converts AIOUserProfile to and from JSON with DSL-JSON. read turns a JSON null into null and
 * otherwise hands a new profile to bind. bind fills the profile member by member, matching on key
 * names. write emits the same member names in a fixed order, so its output binds back to the same
 * field values. The converter keeps no state between calls.
 */
package userprofile;

import app.core.engines.user_profile.AIOUserProfile;

import com.dslplatform.json.BoolConverter;
import com.dslplatform.json.JsonReader;
import com.dslplatform.json.JsonWriter;
import com.dslplatform.json.NumberConverter;
import com.dslplatform.json.StringConverter;

import json.AdapterRegistry;

import java.io.IOException;

/**
 * DSL-JSON reader, binder and writer for AIOUserProfile: one JSON member per stored field.
 */
public final class UserProfileJsonConverter implements JsonReader.ReadObject<AIOUserProfile>, JsonReader.BindObject<AIOUserProfile>, JsonWriter.WriteObject<AIOUserProfile> {
    public UserProfileJsonConverter(AdapterRegistry registry) {
    }

    @Override
    public AIOUserProfile read(JsonReader reader) throws IOException {
        // wasNull tests the current token for the JSON null literal, so a null profile value reads
        // back as a null reference and not as an empty object.
        if (reader.wasNull()) return null;
        // A new instance means members absent from the JSON keep whatever defaults
        // AIOUserProfile's constructor gives them.
        return bind(reader, new AIOUserProfile());
    }

    /** Members are matched by name; unknown ones are skipped and missing ones keep their value. */
    @Override
    public AIOUserProfile bind(JsonReader reader, AIOUserProfile instance) throws IOException {
        // The reader must already sit on the value's first token; the caller advanced it there. A
        // bare string or array fails here.
        if (reader.last() != '{') throw reader.newParseError("Expecting '{' for object start");
        // For "{}" the instance comes back untouched. Otherwise the token after '{' is the first
        // key's opening quote, which readKey expects.
        if (reader.getNextToken() == '}') return instance;
        while (true) {
            // readKey consumes the name and its colon and leaves the reader on the first token of
            // the value.
            String key = reader.readKey();
            switch (key) {
                case "id":
                    // Each case reads its value and then calls getNextToken to step onto the
                    // following ',' or '}', which the check after the switch inspects. Without
                    // that step the check would see the value's own last byte and stop the loop
                    // early.
                    instance.id = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "uniqueUserDeviceId":
                    instance.uniqueUserDeviceId = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "uniqueUserServerId":
                    instance.uniqueUserServerId = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "isUserCurrentlyLoggedIn":
                    instance.isUserCurrentlyLoggedIn = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isUserAccountVerified":
                    instance.isUserAccountVerified = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "userFullName":
                    instance.userFullName = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "isEmailVerified":
                    instance.isEmailVerified = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "emailVerifiedAt":
                    instance.emailVerifiedAt = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "userEmailAddress":
                    instance.userEmailAddress = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "isPhoneVerified":
                    instance.isPhoneVerified = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "phoneVerifiedAt":
                    instance.phoneVerifiedAt = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "userPhoneNumber":
                    instance.userPhoneNumber = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "supabaseAccountCreatedAt":
                    instance.supabaseAccountCreatedAt = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "lastSupabaseLoginAt":
                    instance.lastSupabaseLoginAt = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "lastTimeUpdatedWithSupabase":
                    instance.lastTimeUpdatedWithSupabase = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "isSupabaseLinked":
                    instance.isSupabaseLinked = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "supabaseUserMetadata":
                    instance.supabaseUserMetadata = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "supabaseAppMetadata":
                    instance.supabaseAppMetadata = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "profileImageFileLink":
                    instance.profileImageFileLink = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                default:
                    // skip consumes an unknown value of any shape and already moves to the next
                    // token, so no getNextToken follows. For {"extra":[1,2],"id":5}, the array is
                    // skipped, the reader lands on ',', and id is then set to 5.
                    reader.skip();
                    break;
            }
            // A comma means another member follows; any other token ends the loop and must then be
            // '}'.
            if (reader.last() != ',') break;
            // Steps past the comma onto the next key's opening quote.
            reader.getNextToken();
        }
        // Input such as {"id":1 "x":2} leaves the reader on the quote after 1 instead of a comma
        // or brace, and the error is raised here. Duplicate keys are accepted, and the last value
        // wins.
        if (reader.last() != '}') throw reader.newParseError("Expecting '}' for object end");
        return instance;
    }

    @Override
    public void write(JsonWriter writer, AIOUserProfile value) {
        // A null profile becomes the JSON literal null, which read maps back to null.
        if (value == null) {
            writer.writeNull();
            return;
        }
        writer.writeByte(JsonWriter.OBJECT_START);
        // id is always written first, so every later name literal carries its own leading comma
        // and no trailing-comma handling is needed.
        writer.writeAscii("\"id\":");
        // Long fields go out as bare JSON numbers, which deserializeLong reads back in bind.
        NumberConverter.serialize(value.id, writer);
        writer.writeAscii(",\"uniqueUserDeviceId\":");
        // serializeNullable writes null for a null string, so every member appears in the output
        // even when unset. For example, a profile with only id 7 set still produces all nineteen
        // keys.
        StringConverter.serializeNullable(value.uniqueUserDeviceId, writer);
        writer.writeAscii(",\"uniqueUserServerId\":");
        StringConverter.serializeNullable(value.uniqueUserServerId, writer);
        writer.writeAscii(",\"isUserCurrentlyLoggedIn\":");
        // Boolean fields are written as true or false, the form BoolConverter.deserialize expects
        // in bind.
        BoolConverter.serialize(value.isUserCurrentlyLoggedIn, writer);
        writer.writeAscii(",\"isUserAccountVerified\":");
        BoolConverter.serialize(value.isUserAccountVerified, writer);
        writer.writeAscii(",\"userFullName\":");
        StringConverter.serializeNullable(value.userFullName, writer);
        writer.writeAscii(",\"isEmailVerified\":");
        BoolConverter.serialize(value.isEmailVerified, writer);
        writer.writeAscii(",\"emailVerifiedAt\":");
        StringConverter.serializeNullable(value.emailVerifiedAt, writer);
        writer.writeAscii(",\"userEmailAddress\":");
        StringConverter.serializeNullable(value.userEmailAddress, writer);
        writer.writeAscii(",\"isPhoneVerified\":");
        BoolConverter.serialize(value.isPhoneVerified, writer);
        writer.writeAscii(",\"phoneVerifiedAt\":");
        StringConverter.serializeNullable(value.phoneVerifiedAt, writer);
        writer.writeAscii(",\"userPhoneNumber\":");
        StringConverter.serializeNullable(value.userPhoneNumber, writer);
        writer.writeAscii(",\"supabaseAccountCreatedAt\":");
        StringConverter.serializeNullable(value.supabaseAccountCreatedAt, writer);
        writer.writeAscii(",\"lastSupabaseLoginAt\":");
        StringConverter.serializeNullable(value.lastSupabaseLoginAt, writer);
        writer.writeAscii(",\"lastTimeUpdatedWithSupabase\":");
        NumberConverter.serialize(value.lastTimeUpdatedWithSupabase, writer);
        writer.writeAscii(",\"isSupabaseLinked\":");
        BoolConverter.serialize(value.isSupabaseLinked, writer);
        writer.writeAscii(",\"supabaseUserMetadata\":");
        StringConverter.serializeNullable(value.supabaseUserMetadata, writer);
        writer.writeAscii(",\"supabaseAppMetadata\":");
        StringConverter.serializeNullable(value.supabaseAppMetadata, writer);
        writer.writeAscii(",\"profileImageFileLink\":");
        StringConverter.serializeNullable(value.profileImageFileLink, writer);
        // Closes the object. The output then ends exactly where bind's check for '}' expects it.
        writer.writeByte(JsonWriter.OBJECT_END);
    }
}
