/*
 * Converts RemoteFileInfo to and from JSON through the DSL-JSON reader and writer interfaces.
 * write emits either all nine fields in one fixed sequence or only the fields that differ from 0,
 * false or null, and useFixedOrder chooses between them once per instance. read and bind both fill
 * the object through readFields, which expects the names in the same sequence that write uses. At
 * the first name found out of place, readFields hands the rest of the object to
 * readFieldsUnordered. The static byte arrays serve both directions: the prefixes for fixed-order
 * output, and the bare keys for sparse output and for name checks while reading.
 */
package app.download.cache;

import app.core.engines.downloader.RemoteFileInfo;
import com.dslplatform.json.BoolConverter;
import com.dslplatform.json.JsonReader;
import com.dslplatform.json.JsonWriter;
import com.dslplatform.json.NumberConverter;
import json.AdapterRegistry;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class RemoteFileInfoJsonAdapter implements JsonReader.ReadObject<RemoteFileInfo>, JsonReader.BindObject<RemoteFileInfo>, JsonWriter.WriteObject<RemoteFileInfo> {
    /**
     * The only prefix without a leading comma, because id is always the first field in fixed-order
     * output. Each other prefix opens with the comma that separates it from the previous value.
     */
    public static final byte[] ID_FIELD_PREFIX;
    /**
     * The bare key arrays are written between quote bytes by the sparse branch of write, and
     * readFields compares them with wasLastName to confirm that a weak-hash match is the expected
     * name.
     */
    public static final byte[] ID_KEY;
    public static final byte[] SUPPORTS_MULTIPART_FIELD_PREFIX;
    public static final byte[] SUPPORTS_MULTIPART_KEY;
    public static final byte[] FILE_CHECKSUM_FIELD_PREFIX;
    public static final byte[] FILE_CHECKSUM_KEY;
    public static final byte[] ERROR_MESSAGE_FIELD_PREFIX;
    public static final byte[] ERROR_MESSAGE_KEY;
    public static final byte[] SUPPORTS_RESUME_FIELD_PREFIX;
    public static final byte[] SUPPORTS_RESUME_KEY;
    public static final byte[] FILE_SIZE_FIELD_PREFIX;
    public static final byte[] FILE_SIZE_KEY;
    public static final byte[] FILE_FORBIDDEN_FIELD_PREFIX;
    public static final byte[] FILE_FORBIDDEN_KEY;
    public static final byte[] FILE_NAME_FIELD_PREFIX;
    public static final byte[] FILE_NAME_KEY;
    public static final byte[] DB_ID_FIELD_PREFIX;
    public static final byte[] DB_ID_KEY;
    /**
     * When true, write emits all nine fields, nulls and zeros included. When false, it emits only
     * the fields that hold something other than their default.
     */
    public final boolean useFixedOrder;

    static {
        // All names are ASCII, so their UTF-8 bytes match their characters one for one, which is
        // what writer.writeAscii expects.
        Charset charset = StandardCharsets.UTF_8;
        ID_FIELD_PREFIX = "\"id\":".getBytes(charset);
        ID_KEY = "id".getBytes(charset);
        SUPPORTS_MULTIPART_FIELD_PREFIX = ",\"isSupportsMultipart\":".getBytes(charset);
        SUPPORTS_MULTIPART_KEY = "isSupportsMultipart".getBytes(charset);
        FILE_CHECKSUM_FIELD_PREFIX = ",\"fileChecksum\":".getBytes(charset);
        FILE_CHECKSUM_KEY = "fileChecksum".getBytes(charset);
        ERROR_MESSAGE_FIELD_PREFIX = ",\"errorMessage\":".getBytes(charset);
        ERROR_MESSAGE_KEY = "errorMessage".getBytes(charset);
        SUPPORTS_RESUME_FIELD_PREFIX = ",\"isSupportsResume\":".getBytes(charset);
        SUPPORTS_RESUME_KEY = "isSupportsResume".getBytes(charset);
        FILE_SIZE_FIELD_PREFIX = ",\"fileSize\":".getBytes(charset);
        FILE_SIZE_KEY = "fileSize".getBytes(charset);
        FILE_FORBIDDEN_FIELD_PREFIX = ",\"isFileForbidden\":".getBytes(charset);
        FILE_FORBIDDEN_KEY = "isFileForbidden".getBytes(charset);
        FILE_NAME_FIELD_PREFIX = ",\"fileName\":".getBytes(charset);
        FILE_NAME_KEY = "fileName".getBytes(charset);
        DB_ID_FIELD_PREFIX = ",\"downloadDataModelId\":".getBytes(charset);
        DB_ID_KEY = "downloadDataModelId".getBytes(charset);
    }

    public RemoteFileInfoJsonAdapter(AdapterRegistry adapterRegistry) {
        // Set once from the registry's flag and never changed, so one adapter instance always
        // writes in the same style.
        this.useFixedOrder = !adapterRegistry.a;
    }

    /**
     * Precondition: the reader has already read the object's first token, because the method
     * checks reader.last() before it advances. A value that is not an object fails at once. Fields
     * whose names never appear are left untouched.
     */
    public static void readFields(JsonReader reader, RemoteFileInfo remoteFileInfo) {
        try {
            // 123 is the '{' byte. Any other token falls through to the "Expecting '{'" error at
            // the end of the method.
            if (reader.last() == 123) {
                reader.getNextToken();
                // An empty object, {}, returns here with nothing assigned.
                if (reader.last() != 125) {
                    // If the name at a position fails either the fillNameWeakHash() or the
                    // wasLastName(key) check, reading moves to readFieldsUnordered. That method
                    // takes this name and all later ones in any order.
                    if (reader.fillNameWeakHash() == 205 && reader.wasLastName(ID_KEY)) {
                        // Advances from the name to its value, so the converter that follows reads
                        // the value and not the name.
                        reader.getNextToken();
                        // Long fields are read with no null check. Only the three string fields
                        // accept a JSON null.
                        remoteFileInfo.id = NumberConverter.deserializeLong(reader);
                        // Each value is followed by either '}', which ends the object early and
                        // leaves every later field as it was, or a ',' that must come next.
                        if (reader.getNextToken() != 125) {
                            // 44 is the ',' byte. Anything other than a comma or '}' after a value
                            // raises the "Expecting ','" error below.
                            if (reader.last() == 44) {
                                reader.getNextToken();
                                if (reader.fillNameWeakHash() == 2062 && reader.wasLastName(SUPPORTS_MULTIPART_KEY)) {
                                    reader.getNextToken();
                                    // Booleans likewise have no null branch. BoolConverter reads
                                    // the value, and any error it raises goes to the catch at the
                                    // bottom.
                                    remoteFileInfo.isSupportsMultipart = BoolConverter.deserialize(reader);
                                    if (reader.getNextToken() != 125) {
                                        if (reader.last() == 44) {
                                            reader.getNextToken();
                                            if (reader.fillNameWeakHash() == 1235 && reader.wasLastName(FILE_CHECKSUM_KEY)) {
                                                reader.getNextToken();
                                                // A JSON null here stores a Java null, not the
                                                // string "null". A present string is read with
                                                // readString.
                                                remoteFileInfo.fileChecksum = reader.wasNull() ? null : reader.readString();
                                                if (reader.getNextToken() != 125) {
                                                    if (reader.last() == 44) {
                                                        reader.getNextToken();
                                                        if (reader.fillNameWeakHash() == 1263 && reader.wasLastName(ERROR_MESSAGE_KEY)) {
                                                            reader.getNextToken();
                                                            remoteFileInfo.errorMessage = reader.wasNull() ? null : reader.readString();
                                                            if (reader.getNextToken() != 125) {
                                                                if (reader.last() == 44) {
                                                                    reader.getNextToken();
                                                                    if (reader.fillNameWeakHash() == 1725 && reader.wasLastName(SUPPORTS_RESUME_KEY)) {
                                                                        reader.getNextToken();
                                                                        // The fifth position. The same pattern of value,
                                                                        // then '}' or ',', then the next name check repeats
                                                                        // down to the ninth field.
                                                                        remoteFileInfo.isSupportsResume = BoolConverter.deserialize(reader);
                                                                        if (reader.getNextToken() != 125) {
                                                                            if (reader.last() == 44) {
                                                                                reader.getNextToken();
                                                                                if (reader.fillNameWeakHash() == 827 && reader.wasLastName(FILE_SIZE_KEY)) {
                                                                                    reader.getNextToken();
                                                                                    // fileSize is stored as read, including negative
                                                                                    // numbers. No range check is made.
                                                                                    remoteFileInfo.fileSize = NumberConverter.deserializeLong(reader);
                                                                                    if (reader.getNextToken() != 125) {
                                                                                        if (reader.last() == 44) {
                                                                                            reader.getNextToken();
                                                                                            if (reader.fillNameWeakHash() == 1513 && reader.wasLastName(FILE_FORBIDDEN_KEY)) {
                                                                                                reader.getNextToken();
                                                                                                remoteFileInfo.isFileForbidden = BoolConverter.deserialize(reader);
                                                                                                if (reader.getNextToken() != 125) {
                                                                                                    if (reader.last() == 44) {
                                                                                                        reader.getNextToken();
                                                                                                        if (reader.fillNameWeakHash() == 801 && reader.wasLastName(FILE_NAME_KEY)) {
                                                                                                            reader.getNextToken();
                                                                                                            // Like the other two string fields, fileName becomes
                                                                                                            // null when the JSON holds null.
                                                                                                            remoteFileInfo.fileName = reader.wasNull() ? null : reader.readString();
                                                                                                            if (reader.getNextToken() != 125) {
                                                                                                                if (reader.last() == 44) {
                                                                                                                    reader.getNextToken();
                                                                                                                    if (reader.fillNameWeakHash() == 1904 && reader.wasLastName(DB_ID_KEY)) {
                                                                                                                        reader.getNextToken();
                                                                                                                        // The ninth and last field that has a fixed
                                                                                                                        // position. Anything after it can only be handled by
                                                                                                                        // readFieldsUnordered.
                                                                                                                        remoteFileInfo.downloadDataModelDBId = NumberConverter.deserializeLong(reader);
                                                                                                                        if (reader.getNextToken() != 125) {
                                                                                                                            if (reader.last() == 44) {
                                                                                                                                reader.getNextToken();
                                                                                                                                // Reads the name of a tenth or later property so
                                                                                                                                // that readFieldsUnordered can dispatch on it. A
                                                                                                                                // known name repeated here overwrites the value read
                                                                                                                                // above, and an unknown name has its value skipped.
                                                                                                                                reader.fillNameWeakHash();
                                                                                                                                readFieldsUnordered(reader, remoteFileInfo);
                                                                                                                            }
                                                                                                                            // readFieldsUnordered ends on the same check, so
                                                                                                                            // this one matters on the path where the token after
                                                                                                                            // the ninth value is neither ',' nor '}'.
                                                                                                                            if (reader.last() != 125) {
                                                                                                                                throw reader.newParseError("Expecting '}' for object end");
                                                                                                                            }
                                                                                                                            return;
                                                                                                                        }
                                                                                                                        return;
                                                                                                                    }
                                                                                                                    // Same fallback as at each earlier position: a name
                                                                                                                    // out of sequence is handed, still unread as a
                                                                                                                    // value, to readFieldsUnordered.
                                                                                                                    readFieldsUnordered(reader, remoteFileInfo);
                                                                                                                    return;
                                                                                                                }
                                                                                                                throw reader.newParseError("Expecting ',' for other mandatory properties");
                                                                                                            }
                                                                                                            return;
                                                                                                        }
                                                                                                        readFieldsUnordered(reader, remoteFileInfo);
                                                                                                        return;
                                                                                                    }
                                                                                                    throw reader.newParseError("Expecting ',' for other mandatory properties");
                                                                                                }
                                                                                                return;
                                                                                            }
                                                                                            readFieldsUnordered(reader, remoteFileInfo);
                                                                                            return;
                                                                                        }
                                                                                        throw reader.newParseError("Expecting ',' for other mandatory properties");
                                                                                    }
                                                                                    return;
                                                                                }
                                                                                readFieldsUnordered(reader, remoteFileInfo);
                                                                                return;
                                                                            }
                                                                            throw reader.newParseError("Expecting ',' for other mandatory properties");
                                                                        }
                                                                        return;
                                                                    }
                                                                    readFieldsUnordered(reader, remoteFileInfo);
                                                                    return;
                                                                }
                                                                throw reader.newParseError("Expecting ',' for other mandatory properties");
                                                            }
                                                            return;
                                                        }
                                                        readFieldsUnordered(reader, remoteFileInfo);
                                                        return;
                                                    }
                                                    throw reader.newParseError("Expecting ',' for other mandatory properties");
                                                }
                                                return;
                                            }
                                            readFieldsUnordered(reader, remoteFileInfo);
                                            return;
                                        }
                                        throw reader.newParseError("Expecting ',' for other mandatory properties");
                                    }
                                    return;
                                }
                                readFieldsUnordered(reader, remoteFileInfo);
                                return;
                            }
                            throw reader.newParseError("Expecting ',' for other mandatory properties");
                        }
                        return;
                    }
                    // For example, {"fileName":"a","id":7} fails the id check here.
                    // readFieldsUnordered then assigns fileName = "a", moves past the comma,
                    // assigns id = 7 and stops at '}'.
                    readFieldsUnordered(reader, remoteFileInfo);
                    return;
                }
                return;
            }
            // Reached only when the current token was not '{', for instance when the input is an
            // array or a bare number.
            throw reader.newParseError("Expecting '{' for object start");
        } catch (Throwable thrown) {
            // rethrow always throws, so the throw keyword here is never reached. Parse errors and
            // IOExceptions both leave the method unchanged, without being wrapped.
            throw rethrow(thrown);
        }
    }

    // Fields are matched by the hash of their name, in any order.
    public static void readFieldsUnordered(JsonReader reader, RemoteFileInfo remoteFileInfo) throws IOException {
        // Each case label selects the single field that its branch assigns. Values are read with
        // the same converters and null rules as in readFields.
        switch (reader.getLastHash()) {
            case -2010610360:
                // The first getNextToken moves onto the value. The one after the read moves onto
                // the following ',' or '}', which the loop below inspects.
                reader.getNextToken();
                remoteFileInfo.errorMessage = reader.wasNull() ? null : reader.readString();
                reader.getNextToken();
                break;
            case -1892762480:
                reader.getNextToken();
                remoteFileInfo.isFileForbidden = BoolConverter.deserialize(reader);
                reader.getNextToken();
                break;
            case -1772282142:
                reader.getNextToken();
                remoteFileInfo.fileSize = NumberConverter.deserializeLong(reader);
                reader.getNextToken();
                break;
            case -1181663665:
                reader.getNextToken();
                remoteFileInfo.isSupportsMultipart = BoolConverter.deserialize(reader);
                reader.getNextToken();
                break;
            case -1086499416:
                reader.getNextToken();
                remoteFileInfo.fileName = reader.wasNull() ? null : reader.readString();
                reader.getNextToken();
                break;
            case -539728056:
                reader.getNextToken();
                remoteFileInfo.fileChecksum = reader.wasNull() ? null : reader.readString();
                reader.getNextToken();
                break;
            case 137789542:
                reader.getNextToken();
                remoteFileInfo.isSupportsResume = BoolConverter.deserialize(reader);
                reader.getNextToken();
                break;
            case 926444256:
                reader.getNextToken();
                remoteFileInfo.id = NumberConverter.deserializeLong(reader);
                reader.getNextToken();
                break;
            case 1102862659:
                reader.getNextToken();
                remoteFileInfo.downloadDataModelDBId = NumberConverter.deserializeLong(reader);
                reader.getNextToken();
                break;
            // An unrecognized name does not fail the parse. Its value is skipped and reading
            // continues with the next token.
            default:
                reader.getNextToken();
                reader.skip();
                break;
        }
        byte token;
        // The loop runs while a comma follows the previous value, so n further properties take n
        // passes, and a repeated name lets the last value win.
        while (true) {
            token = reader.last();
            if (token != 44) {
                break;
            }
            reader.getNextToken();
            // Later names are read with fillName rather than fillNameWeakHash, and the switch
            // dispatches directly on the value it returns.
            switch (reader.fillName()) {
                case -2010610360:
                    reader.getNextToken();
                    remoteFileInfo.errorMessage = reader.wasNull() ? null : reader.readString();
                    reader.getNextToken();
                    break;
                case -1892762480:
                    reader.getNextToken();
                    remoteFileInfo.isFileForbidden = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case -1772282142:
                    reader.getNextToken();
                    remoteFileInfo.fileSize = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case -1181663665:
                    reader.getNextToken();
                    remoteFileInfo.isSupportsMultipart = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case -1086499416:
                    reader.getNextToken();
                    remoteFileInfo.fileName = reader.wasNull() ? null : reader.readString();
                    reader.getNextToken();
                    break;
                case -539728056:
                    reader.getNextToken();
                    remoteFileInfo.fileChecksum = reader.wasNull() ? null : reader.readString();
                    reader.getNextToken();
                    break;
                case 137789542:
                    reader.getNextToken();
                    remoteFileInfo.isSupportsResume = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case 926444256:
                    reader.getNextToken();
                    remoteFileInfo.id = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case 1102862659:
                    reader.getNextToken();
                    remoteFileInfo.downloadDataModelDBId = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                default:
                    reader.getNextToken();
                    reader.skip();
                    break;
            }
        }
        // Whatever token ended the loop must be '}'. For example, a missing comma between two
        // properties stops the loop on a non-'}' token and raises this error.
        if (token != 125) {
            throw reader.newParseError("Expecting '}' for object end");
        }
    }

    /**
     * A null object goes through writer.writeNull(), the same call used below for null string
     * fields.
     */
    @Override
    public final void write(JsonWriter writer, RemoteFileInfo remoteFileInfo) {
        // The JSON literal null is written, and the method returns without opening an object.
        if (remoteFileInfo == null) {
            writer.writeNull();
            return;
        }
        // 123 is '{'. Both branches rely on this opening byte already being in the buffer.
        writer.writeByte((byte) 123);
        // The fixed branch always writes all nine properties in readFields' sequence, so reading
        // the output back stays on the positional fast path.
        if (this.useFixedOrder) {
            writer.writeAscii(ID_FIELD_PREFIX);
            // Output for a new default object would begin
            // {"id":0,"isSupportsMultipart":false,"fileChecksum":null, and continue the same way
            // through "downloadDataModelId":0}.
            NumberConverter.serialize(remoteFileInfo.id, writer);
            writer.writeAscii(SUPPORTS_MULTIPART_FIELD_PREFIX);
            BoolConverter.serialize(remoteFileInfo.isSupportsMultipart, writer);
            writer.writeAscii(FILE_CHECKSUM_FIELD_PREFIX);
            String str = remoteFileInfo.fileChecksum;
            // String fields are written as null when unset. The keys are always present in this
            // branch, unlike in the sparse branch below.
            if (str == null) {
                writer.writeNull();
            } else {
                writer.writeString(str);
            }
            writer.writeAscii(ERROR_MESSAGE_FIELD_PREFIX);
            String str2 = remoteFileInfo.errorMessage;
            if (str2 == null) {
                writer.writeNull();
            } else {
                writer.writeString(str2);
            }
            writer.writeAscii(SUPPORTS_RESUME_FIELD_PREFIX);
            BoolConverter.serialize(remoteFileInfo.isSupportsResume, writer);
            writer.writeAscii(FILE_SIZE_FIELD_PREFIX);
            NumberConverter.serialize(remoteFileInfo.fileSize, writer);
            writer.writeAscii(FILE_FORBIDDEN_FIELD_PREFIX);
            BoolConverter.serialize(remoteFileInfo.isFileForbidden, writer);
            writer.writeAscii(FILE_NAME_FIELD_PREFIX);
            String str3 = remoteFileInfo.fileName;
            if (str3 == null) {
                writer.writeNull();
            } else {
                writer.writeString(str3);
            }
            writer.writeAscii(DB_ID_FIELD_PREFIX);
            NumberConverter.serialize(remoteFileInfo.downloadDataModelDBId, writer);
            // 125 is '}'. The fixed branch returns here and never reaches the trailing-comma
            // handling below.
            writer.writeByte((byte) 125);
            return;
        }
        // Records whether any property was written. Only then is the last byte in the buffer a
        // comma that can be overwritten.
        boolean hasFields = false;
        // Each property is written as a quote, the key, a quote, a colon, the value and a trailing
        // comma. A field with its default value of 0, false or null is left out entirely.
        if (remoteFileInfo.id != 0) {
            // 34 is the '"' byte and 58 is ':'. Together with the key they form "id": before the
            // number.
            writer.writeByte((byte) 34);
            writer.writeAscii(ID_KEY);
            writer.writeByte((byte) 34);
            writer.writeByte((byte) 58);
            NumberConverter.serialize(remoteFileInfo.id, writer);
            writer.writeByte((byte) 44);
            hasFields = true;
        }
        // A boolean is written only when it is true, so a false value and an absent key read back
        // the same on a new instance.
        if (remoteFileInfo.isSupportsMultipart) {
            writer.writeByte((byte) 34);
            writer.writeAscii(SUPPORTS_MULTIPART_KEY);
            writer.writeByte((byte) 34);
            writer.writeByte((byte) 58);
            BoolConverter.serialize(remoteFileInfo.isSupportsMultipart, writer);
            writer.writeByte((byte) 44);
            hasFields = true;
        }
        // A null checksum is omitted rather than written as null, unlike in the fixed branch.
        if (remoteFileInfo.fileChecksum != null) {
            writer.writeByte((byte) 34);
            writer.writeAscii(FILE_CHECKSUM_KEY);
            writer.writeByte((byte) 34);
            writer.writeByte((byte) 58);
            writer.writeString(remoteFileInfo.fileChecksum);
            writer.writeByte((byte) 44);
            hasFields = true;
        }
        if (remoteFileInfo.errorMessage != null) {
            writer.writeByte((byte) 34);
            writer.writeAscii(ERROR_MESSAGE_KEY);
            writer.writeByte((byte) 34);
            writer.writeByte((byte) 58);
            writer.writeString(remoteFileInfo.errorMessage);
            writer.writeByte((byte) 44);
            hasFields = true;
        }
        if (remoteFileInfo.isSupportsResume) {
            writer.writeByte((byte) 34);
            writer.writeAscii(SUPPORTS_RESUME_KEY);
            writer.writeByte((byte) 34);
            writer.writeByte((byte) 58);
            BoolConverter.serialize(remoteFileInfo.isSupportsResume, writer);
            writer.writeByte((byte) 44);
            hasFields = true;
        }
        // Omitted fields are not assigned on reading. bind() leaves an existing object's values in
        // place, and read() keeps a new instance's initial values. The first gap in the sequence
        // sends readFields to readFieldsUnordered.
        if (remoteFileInfo.fileSize != 0) {
            writer.writeByte((byte) 34);
            writer.writeAscii(FILE_SIZE_KEY);
            writer.writeByte((byte) 34);
            writer.writeByte((byte) 58);
            NumberConverter.serialize(remoteFileInfo.fileSize, writer);
            writer.writeByte((byte) 44);
            hasFields = true;
        }
        if (remoteFileInfo.isFileForbidden) {
            writer.writeByte((byte) 34);
            writer.writeAscii(FILE_FORBIDDEN_KEY);
            writer.writeByte((byte) 34);
            writer.writeByte((byte) 58);
            BoolConverter.serialize(remoteFileInfo.isFileForbidden, writer);
            writer.writeByte((byte) 44);
            hasFields = true;
        }
        // Only a non-null fileName is written. An empty string still counts as present.
        if (remoteFileInfo.fileName != null) {
            writer.writeByte((byte) 34);
            writer.writeAscii(FILE_NAME_KEY);
            writer.writeByte((byte) 34);
            writer.writeByte((byte) 58);
            writer.writeString(remoteFileInfo.fileName);
            writer.writeByte((byte) 44);
            hasFields = true;
        }
        // The last candidate field. Whatever it writes ends with the comma that the step below
        // replaces.
        if (remoteFileInfo.downloadDataModelDBId != 0) {
            writer.writeByte((byte) 34);
            writer.writeAscii(DB_ID_KEY);
            writer.writeByte((byte) 34);
            writer.writeByte((byte) 58);
            NumberConverter.serialize(remoteFileInfo.downloadDataModelDBId, writer);
            writer.writeByte((byte) 44);
            hasFields = true;
        }
        // For example, an object with only id = 5 set produces {"id":5, and the overwrite below
        // turns it into {"id":5}.
        if (hasFields) {
            // Replace the trailing comma with the closing brace.
            writer.getByteBuffer()[writer.size() - 1] = 125;
            return;
        }
        // Nothing was written after '{', so appending '}' gives {}.
        writer.writeByte((byte) 125);
    }

    /**
     * Fills the caller's object in place and returns it. Unlike read(), it makes no
     * reader.wasNull() check before reading.
     */
    @Override
    public final RemoteFileInfo bind(JsonReader reader, RemoteFileInfo remoteFileInfo) {
        // Any fields the input omits keep the values they had before the call.
        readFields(reader, remoteFileInfo);
        return remoteFileInfo;
    }

    /**
     * Returns null when reader.wasNull() is true. Otherwise it returns a new RemoteFileInfo, whose
     * fields keep their initial values wherever the input omits them.
     */
    @Override
    public final RemoteFileInfo read(JsonReader reader) throws IOException {
        if (reader.wasNull()) {
            return null;
        }
        RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
        readFields(reader, remoteFileInfo);
        return remoteFileInfo;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape a method whose signature does
        // not declare it. The method never returns normally.
        throw (T) thrown;
    }
}
