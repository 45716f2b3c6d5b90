package app.download.cache;

import app.core.engines.downloader.RemoteFileInfo;
import x8.c_2;
import x8.j_2;
import x8.t_2;
import x8.v_2;
import x8.x_2;
import k1.k_2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes RemoteFileInfo as a JSON object with nine fields. useFixedOrder picks the
 * writer. One writes every field in one fixed sequence; the other writes only fields that differ
 * from their defaults.
 */
public final class RemoteFileInfoJsonAdapter implements a9.q_2, x8.q_2 {
    /**
     * Each *_FIELD_PREFIX holds a quoted name and its colon. All except ID start with a comma, so
     * ID_FIELD_PREFIX must stay the first one written. The *_KEY arrays hold the bare names.
     */
    public static final byte[] ID_FIELD_PREFIX;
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
    public final boolean useFixedOrder;

    static {
        // All names are ASCII, so their UTF-8 bytes map one to one onto the characters.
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

    /**
     * useFixedOrder is true exactly when adapterRegistry.a is false.
     */
    public RemoteFileInfoJsonAdapter(j_2 adapterRegistry) {
        this.useFixedOrder = !adapterRegistry.a;
    }

    /**
     * This is the fast path for input in the order the fixed-order writer emits: id,
     * isSupportsMultipart, fileChecksum, errorMessage, isSupportsResume, fileSize,
     * isFileForbidden, fileName, downloadDataModelId. Bytes 123, 125 and 44 are '{', '}' and ','.
     * Values are assigned into the given object, so fields not present keep their earlier values.
     */
    public static void readFields(t_2 reader, RemoteFileInfo remoteFileInfo) {
        try {
            // Anything other than '{' here ends in the "Expecting '{'" error. An empty object {}
            // returns with no field set.
            if (reader.e == 123) {
                reader.k();
                if (reader.e != 125) {
                    // If the name at a position fails either the h() or the L(key) check, reading
                    // moves to readFieldsUnordered. That method takes this name and all later ones
                    // in any order.
                    if (reader.h() == 205 && reader.L(ID_KEY)) {
                        reader.k();
                        remoteFileInfo.id = x_2.g(reader);
                        // After each value there are three outcomes. '}' returns early and leaves
                        // the later fields untouched. ',' moves to the next expected name. Any
                        // other byte throws.
                        if (reader.k() != 125) {
                            if (reader.e == 44) {
                                reader.k();
                                if (reader.h() == 2062 && reader.L(SUPPORTS_MULTIPART_KEY)) {
                                    reader.k();
                                    remoteFileInfo.isSupportsMultipart = c_2.a(reader);
                                    if (reader.k() != 125) {
                                        if (reader.e == 44) {
                                            reader.k();
                                            if (reader.h() == 1235 && reader.L(FILE_CHECKSUM_KEY)) {
                                                reader.k();
                                                // Only the three string fields have a null branch.
                                                // The number and boolean fields are assigned
                                                // straight from the reader.
                                                remoteFileInfo.fileChecksum = reader.M() ? null : reader.F();
                                                if (reader.k() != 125) {
                                                    if (reader.e == 44) {
                                                        reader.k();
                                                        if (reader.h() == 1263 && reader.L(ERROR_MESSAGE_KEY)) {
                                                            reader.k();
                                                            remoteFileInfo.errorMessage = reader.M() ? null : reader.F();
                                                            if (reader.k() != 125) {
                                                                if (reader.e == 44) {
                                                                    reader.k();
                                                                    if (reader.h() == 1725 && reader.L(SUPPORTS_RESUME_KEY)) {
                                                                        reader.k();
                                                                        remoteFileInfo.isSupportsResume = c_2.a(reader);
                                                                        if (reader.k() != 125) {
                                                                            if (reader.e == 44) {
                                                                                reader.k();
                                                                                if (reader.h() == 827 && reader.L(FILE_SIZE_KEY)) {
                                                                                    reader.k();
                                                                                    remoteFileInfo.fileSize = x_2.g(reader);
                                                                                    if (reader.k() != 125) {
                                                                                        if (reader.e == 44) {
                                                                                            reader.k();
                                                                                            if (reader.h() == 1513 && reader.L(FILE_FORBIDDEN_KEY)) {
                                                                                                reader.k();
                                                                                                remoteFileInfo.isFileForbidden = c_2.a(reader);
                                                                                                if (reader.k() != 125) {
                                                                                                    if (reader.e == 44) {
                                                                                                        reader.k();
                                                                                                        if (reader.h() == 801 && reader.L(FILE_NAME_KEY)) {
                                                                                                            reader.k();
                                                                                                            remoteFileInfo.fileName = reader.M() ? null : reader.F();
                                                                                                            if (reader.k() != 125) {
                                                                                                                if (reader.e == 44) {
                                                                                                                    reader.k();
                                                                                                                    if (reader.h() == 1904 && reader.L(DB_ID_KEY)) {
                                                                                                                        reader.k();
                                                                                                                        remoteFileInfo.downloadDataModelDBId = x_2.g(reader);
                                                                                                                        // Past the last known field, a further comma means
                                                                                                                        // extra names, which readFieldsUnordered handles.
                                                                                                                        // After that the object must close with '}'.
                                                                                                                        if (reader.k() != 125) {
                                                                                                                            if (reader.e == 44) {
                                                                                                                                reader.k();
                                                                                                                                reader.h();
                                                                                                                                readFieldsUnordered(reader, remoteFileInfo);
                                                                                                                            }
                                                                                                                            if (reader.e != 125) {
                                                                                                                                throw reader.o("Expecting '}' for object end");
                                                                                                                            }
                                                                                                                            return;
                                                                                                                        }
                                                                                                                        return;
                                                                                                                    }
                                                                                                                    readFieldsUnordered(reader, remoteFileInfo);
                                                                                                                    return;
                                                                                                                }
                                                                                                                throw reader.o("Expecting ',' for other mandatory properties");
                                                                                                            }
                                                                                                            return;
                                                                                                        }
                                                                                                        readFieldsUnordered(reader, remoteFileInfo);
                                                                                                        return;
                                                                                                    }
                                                                                                    throw reader.o("Expecting ',' for other mandatory properties");
                                                                                                }
                                                                                                return;
                                                                                            }
                                                                                            readFieldsUnordered(reader, remoteFileInfo);
                                                                                            return;
                                                                                        }
                                                                                        throw reader.o("Expecting ',' for other mandatory properties");
                                                                                    }
                                                                                    return;
                                                                                }
                                                                                readFieldsUnordered(reader, remoteFileInfo);
                                                                                return;
                                                                            }
                                                                            throw reader.o("Expecting ',' for other mandatory properties");
                                                                        }
                                                                        return;
                                                                    }
                                                                    readFieldsUnordered(reader, remoteFileInfo);
                                                                    return;
                                                                }
                                                                throw reader.o("Expecting ',' for other mandatory properties");
                                                            }
                                                            return;
                                                        }
                                                        readFieldsUnordered(reader, remoteFileInfo);
                                                        return;
                                                    }
                                                    throw reader.o("Expecting ',' for other mandatory properties");
                                                }
                                                return;
                                            }
                                            readFieldsUnordered(reader, remoteFileInfo);
                                            return;
                                        }
                                        throw reader.o("Expecting ',' for other mandatory properties");
                                    }
                                    return;
                                }
                                readFieldsUnordered(reader, remoteFileInfo);
                                return;
                            }
                            throw reader.o("Expecting ',' for other mandatory properties");
                        }
                        return;
                    }
                    readFieldsUnordered(reader, remoteFileInfo);
                    return;
                }
                return;
            }
            throw reader.o("Expecting '{' for object start");
        } catch (Throwable thrown) {
            // Every Throwable, checked or not, leaves unchanged and unwrapped.
            throw rethrow(thrown);
        }
    }

    // Fields are matched by the hash of their name, in any order.
    public static void readFieldsUnordered(t_2 reader, RemoteFileInfo remoteFileInfo) throws io.ktor.utils.io.k0_2 {
        // Expects the reader at the start of a name. Each case constant belongs to one field, and
        // both switches must list the same nine cases with the same assignments. A name matching
        // no case falls to default and sets no field.
        switch (reader.i()) {
            case -2010610360:
                reader.k();
                remoteFileInfo.errorMessage = reader.M() ? null : reader.F();
                reader.k();
                break;
            case -1892762480:
                reader.k();
                remoteFileInfo.isFileForbidden = c_2.a(reader);
                reader.k();
                break;
            case -1772282142:
                reader.k();
                remoteFileInfo.fileSize = x_2.g(reader);
                reader.k();
                break;
            case -1181663665:
                reader.k();
                remoteFileInfo.isSupportsMultipart = c_2.a(reader);
                reader.k();
                break;
            case -1086499416:
                reader.k();
                remoteFileInfo.fileName = reader.M() ? null : reader.F();
                reader.k();
                break;
            case -539728056:
                reader.k();
                remoteFileInfo.fileChecksum = reader.M() ? null : reader.F();
                reader.k();
                break;
            case 137789542:
                reader.k();
                remoteFileInfo.isSupportsResume = c_2.a(reader);
                reader.k();
                break;
            case 926444256:
                reader.k();
                remoteFileInfo.id = x_2.g(reader);
                reader.k();
                break;
            case 1102862659:
                reader.k();
                remoteFileInfo.downloadDataModelDBId = x_2.g(reader);
                reader.k();
                break;
            default:
                reader.k();
                reader.I();
                break;
        }
        byte token;
        // Loops while a comma follows the last value. A repeated name is assigned again, so its
        // last occurrence wins.
        while (true) {
            token = reader.e;
            if (token != 44) {
                break;
            }
            reader.k();
            switch (reader.g()) {
                case -2010610360:
                    reader.k();
                    remoteFileInfo.errorMessage = reader.M() ? null : reader.F();
                    reader.k();
                    break;
                case -1892762480:
                    reader.k();
                    remoteFileInfo.isFileForbidden = c_2.a(reader);
                    reader.k();
                    break;
                case -1772282142:
                    reader.k();
                    remoteFileInfo.fileSize = x_2.g(reader);
                    reader.k();
                    break;
                case -1181663665:
                    reader.k();
                    remoteFileInfo.isSupportsMultipart = c_2.a(reader);
                    reader.k();
                    break;
                case -1086499416:
                    reader.k();
                    remoteFileInfo.fileName = reader.M() ? null : reader.F();
                    reader.k();
                    break;
                case -539728056:
                    reader.k();
                    remoteFileInfo.fileChecksum = reader.M() ? null : reader.F();
                    reader.k();
                    break;
                case 137789542:
                    reader.k();
                    remoteFileInfo.isSupportsResume = c_2.a(reader);
                    reader.k();
                    break;
                case 926444256:
                    reader.k();
                    remoteFileInfo.id = x_2.g(reader);
                    reader.k();
                    break;
                case 1102862659:
                    reader.k();
                    remoteFileInfo.downloadDataModelDBId = x_2.g(reader);
                    reader.k();
                    break;
                default:
                    reader.k();
                    reader.I();
                    break;
            }
        }
        // The loop stops on the first byte that is not a comma, and anything but '}' there is an
        // error.
        if (token != 125) {
            throw reader.o("Expecting '}' for object end");
        }
    }

    /**
     * A null object goes through writer.m(), the same call used below for null string fields.
     */
    @Override // x8.q_2
    public final void a(v_2 writer, Object obj) {
        RemoteFileInfo remoteFileInfo = (RemoteFileInfo) obj;
        if (remoteFileInfo == null) {
            writer.m();
            return;
        }
        writer.l((byte) 123);
        // Writes all nine fields every time, nulls and zeros included, in the fast-path order.
        // Reading this output back therefore never leaves the fast path in readFields.
        if (this.useFixedOrder) {
            writer.j(ID_FIELD_PREFIX);
            x_2.F(remoteFileInfo.id, writer);
            writer.j(SUPPORTS_MULTIPART_FIELD_PREFIX);
            c_2.f(remoteFileInfo.isSupportsMultipart, writer);
            writer.j(FILE_CHECKSUM_FIELD_PREFIX);
            String str = remoteFileInfo.fileChecksum;
            if (str == null) {
                writer.m();
            } else {
                writer.p(str);
            }
            writer.j(ERROR_MESSAGE_FIELD_PREFIX);
            String str2 = remoteFileInfo.errorMessage;
            if (str2 == null) {
                writer.m();
            } else {
                writer.p(str2);
            }
            writer.j(SUPPORTS_RESUME_FIELD_PREFIX);
            c_2.f(remoteFileInfo.isSupportsResume, writer);
            writer.j(FILE_SIZE_FIELD_PREFIX);
            x_2.F(remoteFileInfo.fileSize, writer);
            writer.j(FILE_FORBIDDEN_FIELD_PREFIX);
            c_2.f(remoteFileInfo.isFileForbidden, writer);
            writer.j(FILE_NAME_FIELD_PREFIX);
            String str3 = remoteFileInfo.fileName;
            if (str3 == null) {
                writer.m();
            } else {
                writer.p(str3);
            }
            writer.j(DB_ID_FIELD_PREFIX);
            x_2.F(remoteFileInfo.downloadDataModelDBId, writer);
            writer.l((byte) 125);
            return;
        }
        // Defaults are skipped. A number is written only when non-zero, a boolean only when true,
        // and a string only when non-null. Every written field ends with a comma and sets
        // hasFields.
        boolean hasFields = false;
        if (remoteFileInfo.id != 0) {
            // Bytes 34 and 58 are '"' and ':'.
            writer.l((byte) 34);
            k_2.t(writer, ID_KEY, (byte) 34, (byte) 58);
            x_2.F(remoteFileInfo.id, writer);
            writer.l((byte) 44);
            hasFields = true;
        }
        if (remoteFileInfo.isSupportsMultipart) {
            writer.l((byte) 34);
            k_2.t(writer, SUPPORTS_MULTIPART_KEY, (byte) 34, (byte) 58);
            c_2.f(remoteFileInfo.isSupportsMultipart, writer);
            writer.l((byte) 44);
            hasFields = true;
        }
        if (remoteFileInfo.fileChecksum != null) {
            writer.l((byte) 34);
            k_2.t(writer, FILE_CHECKSUM_KEY, (byte) 34, (byte) 58);
            writer.p(remoteFileInfo.fileChecksum);
            writer.l((byte) 44);
            hasFields = true;
        }
        if (remoteFileInfo.errorMessage != null) {
            writer.l((byte) 34);
            k_2.t(writer, ERROR_MESSAGE_KEY, (byte) 34, (byte) 58);
            writer.p(remoteFileInfo.errorMessage);
            writer.l((byte) 44);
            hasFields = true;
        }
        if (remoteFileInfo.isSupportsResume) {
            writer.l((byte) 34);
            k_2.t(writer, SUPPORTS_RESUME_KEY, (byte) 34, (byte) 58);
            c_2.f(remoteFileInfo.isSupportsResume, writer);
            writer.l((byte) 44);
            hasFields = true;
        }
        // Omitted fields are not assigned on reading. b() leaves an existing object's values in
        // place, and c() keeps a new instance's initial values. The first gap in the sequence
        // sends readFields to readFieldsUnordered.
        if (remoteFileInfo.fileSize != 0) {
            writer.l((byte) 34);
            k_2.t(writer, FILE_SIZE_KEY, (byte) 34, (byte) 58);
            x_2.F(remoteFileInfo.fileSize, writer);
            writer.l((byte) 44);
            hasFields = true;
        }
        if (remoteFileInfo.isFileForbidden) {
            writer.l((byte) 34);
            k_2.t(writer, FILE_FORBIDDEN_KEY, (byte) 34, (byte) 58);
            c_2.f(remoteFileInfo.isFileForbidden, writer);
            writer.l((byte) 44);
            hasFields = true;
        }
        if (remoteFileInfo.fileName != null) {
            writer.l((byte) 34);
            k_2.t(writer, FILE_NAME_KEY, (byte) 34, (byte) 58);
            writer.p(remoteFileInfo.fileName);
            writer.l((byte) 44);
            hasFields = true;
        }
        if (remoteFileInfo.downloadDataModelDBId != 0) {
            writer.l((byte) 34);
            k_2.t(writer, DB_ID_KEY, (byte) 34, (byte) 58);
            x_2.F(remoteFileInfo.downloadDataModelDBId, writer);
            writer.l((byte) 44);
            hasFields = true;
        }
        // hasFields means the last byte written is a comma. For example, with only id and fileName
        // set the output is {"id":…,"fileName":…}. With nothing set, '}' is appended and the
        // output is {}.
        if (hasFields) {
            // Replace the trailing comma with the closing brace.
            writer.d[writer.a - 1] = 125;
            return;
        }
        writer.l((byte) 125);
    }

    /**
     * Fills the caller's object in place and returns it. Unlike c(), it makes no reader.M() check
     * before reading.
     */
    @Override // x8.q_2
    public final Object b(t_2 reader, Object obj) {
        RemoteFileInfo remoteFileInfo = (RemoteFileInfo) obj;
        readFields(reader, remoteFileInfo);
        return remoteFileInfo;
    }

    /**
     * Returns null when reader.M() is true. Otherwise it returns a new RemoteFileInfo, whose
     * fields keep their initial values wherever the input omits them.
     */
    @Override // x8.q_2
    public final Object c(t_2 reader) {
        if (reader.M()) {
            return null;
        }
        RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
        readFields(reader, remoteFileInfo);
        return remoteFileInfo;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so no throws clause is needed. Writing
        // "throw rethrow(...)" lets the compiler see that path end.
        throw (T) thrown;
    }
}
