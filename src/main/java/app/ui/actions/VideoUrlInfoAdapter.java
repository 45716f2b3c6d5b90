/*
 * Reads and writes VideoUrlInfo as a JSON object with DSL-JSON, over six properties: fileUrl,
 * isM3U8, totalResolutions, fileResolution, fileDuration and infoCached. Writing has two modes,
 * fixed at construction. Full mode emits every key in a fixed order. Compact mode emits only
 * values other than null, false or zero. Reading accepts properties in any order, skips unknown
 * names and fills missing ones with those same defaults, so compact output reads back to the same
 * values. The byte arrays hold the pre-encoded keys both write modes use.
 */
package app.ui.actions;

import app.ui.main.fragments.browser.webengine.VideoUrlInfo;

import com.dslplatform.json.BoolConverter;
import com.dslplatform.json.JsonReader;
import com.dslplatform.json.JsonWriter;
import com.dslplatform.json.NumberConverter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import json.AdapterRegistry;

public final class VideoUrlInfoAdapter implements JsonReader.ReadObject<VideoUrlInfo>, JsonWriter.WriteObject<VideoUrlInfo> {
    /**
     * Set once in the constructor as the negation of the registry's field a and never changed, so
     * one adapter always writes in one mode.
     */
    public final boolean serializeAll;

    /** JSON property name as byte array */
    public static final byte[] fileUrlKey = ("\"fileUrl\":").getBytes(StandardCharsets.UTF_8);
    /**
     * These name-only forms have no quotes or separators; compact mode writes the quote, colon and
     * comma bytes around them itself.
     */
    public static final byte[] fileUrlName = ("fileUrl").getBytes(StandardCharsets.UTF_8);
    /**
     * Every full-mode key after the first starts with a comma, so writing them in sequence after
     * fileUrlKey joins properties correctly with no trailing comma.
     */
    public static final byte[] isM3U8Key = (",\"isM3U8\":").getBytes(StandardCharsets.UTF_8);
    public static final byte[] isM3U8Name = ("isM3U8").getBytes(StandardCharsets.UTF_8);
    public static final byte[] totalResolutionsKey = (",\"totalResolutions\":").getBytes(StandardCharsets.UTF_8);
    public static final byte[] totalResolutionsName = ("totalResolutions").getBytes(StandardCharsets.UTF_8);
    public static final byte[] fileResolutionKey = (",\"fileResolution\":").getBytes(StandardCharsets.UTF_8);
    public static final byte[] fileResolutionName = ("fileResolution").getBytes(StandardCharsets.UTF_8);
    public static final byte[] fileDurationKey = (",\"fileDuration\":").getBytes(StandardCharsets.UTF_8);
    public static final byte[] fileDurationName = ("fileDuration").getBytes(StandardCharsets.UTF_8);
    public static final byte[] infoCachedKey = (",\"infoCached\":").getBytes(StandardCharsets.UTF_8);
    public static final byte[] infoCachedName = ("infoCached").getBytes(StandardCharsets.UTF_8);

    public VideoUrlInfoAdapter(AdapterRegistry pool) {
        serializeAll = !pool.a;
    }

    @Override
    public final void write(JsonWriter w, VideoUrlInfo instance) {
        // A null instance takes the w.writeNull() path and returns before any brace is written.
        if (instance == null) {
            w.writeNull();
            return;
        }

        w.writeByte((byte) 123); // {
        // In full mode, null strings still get their key, followed by the w.writeNull() path, so
        // all six keys always appear in this order.
        if (serializeAll) {
            w.writeAscii(fileUrlKey);
            if (instance.getFileUrl() == null) {
                w.writeNull();
            } else {
                w.writeString(instance.getFileUrl());
            }
            w.writeAscii(isM3U8Key);
            // Booleans and numbers have no null case, so full mode writes false and 0 as literal
            // values.
            BoolConverter.serialize(instance.isM3U8(), w);
            w.writeAscii(totalResolutionsKey);
            NumberConverter.serialize(instance.getTotalResolutions(), w);
            w.writeAscii(fileResolutionKey);
            if (instance.getFileResolution() == null) {
                w.writeNull();
            } else {
                w.writeString(instance.getFileResolution());
            }
            w.writeAscii(fileDurationKey);
            NumberConverter.serialize(instance.getFileDuration(), w);
            w.writeAscii(infoCachedKey);
            if (instance.getInfoCached() == null) {
                w.writeNull();
            } else {
                w.writeString(instance.getInfoCached());
            }
            w.writeByte((byte) 125); // }
            return;
        }

        // Only properties that differ from their defaults are written
        boolean any = false;
        // any records whether at least one property was written, which decides below how the
        // object is closed.
        if (instance.getFileUrl() != null) {
            any = true;
            w.writeByte((byte) 34); // "
            w.writeAscii(fileUrlName);
            w.writeByte((byte) 34); // "
            w.writeByte((byte) 58); // :
            w.writeString(instance.getFileUrl());
            w.writeByte((byte) 44); // ,
        }
        // isM3U8 is written only when true, so in compact output its value is always true.
        if (instance.isM3U8()) {
            any = true;
            w.writeByte((byte) 34); // "
            w.writeAscii(isM3U8Name);
            w.writeByte((byte) 34); // "
            w.writeByte((byte) 58); // :
            BoolConverter.serialize(instance.isM3U8(), w);
            w.writeByte((byte) 44); // ,
        }
        // Only exact zero counts as the default, so a negative count or duration is still written.
        if (instance.getTotalResolutions() != 0) {
            any = true;
            w.writeByte((byte) 34); // "
            w.writeAscii(totalResolutionsName);
            w.writeByte((byte) 34); // "
            w.writeByte((byte) 58); // :
            NumberConverter.serialize(instance.getTotalResolutions(), w);
            w.writeByte((byte) 44); // ,
        }
        if (instance.getFileResolution() != null) {
            any = true;
            w.writeByte((byte) 34); // "
            w.writeAscii(fileResolutionName);
            w.writeByte((byte) 34); // "
            w.writeByte((byte) 58); // :
            w.writeString(instance.getFileResolution());
            w.writeByte((byte) 44); // ,
        }
        if (instance.getFileDuration() != 0) {
            any = true;
            w.writeByte((byte) 34); // "
            w.writeAscii(fileDurationName);
            w.writeByte((byte) 34); // "
            w.writeByte((byte) 58); // :
            NumberConverter.serialize(instance.getFileDuration(), w);
            w.writeByte((byte) 44); // ,
        }
        if (instance.getInfoCached() != null) {
            any = true;
            w.writeByte((byte) 34); // "
            w.writeAscii(infoCachedName);
            w.writeByte((byte) 34); // "
            w.writeByte((byte) 58); // :
            w.writeString(instance.getInfoCached());
            w.writeByte((byte) 44); // ,
        }
        // Example: with only fileUrl set to x, the writer holds {"fileUrl":"x", and the comma at
        // index size() - 1 of the writer's buffer is overwritten, giving {"fileUrl":"x"}.
        if (any) {
            // Replace the trailing comma with the closing brace
            w.getByteBuffer()[w.size() - 1] = ((byte) 125);
        } else {
            // With every property at its default nothing was written after the opening brace, so
            // {} is produced.
            w.writeByte((byte) 125); // }
        }
    }

    /**
     * JSON read
     */
    @Override
    public final VideoUrlInfo read(JsonReader r) throws IOException {
        // Every throwable, checked or not, goes back to the caller unchanged through sneakyThrow.
        try {
            // The r.wasNull() check comes first, so that case returns null before any brace is
            // required.
            if (r.wasNull()) {
                return null;
            }
            // The reader must already be positioned on the first token, because this check runs
            // without advancing.
            if (r.last() != 123) {
                throw r.newParseError("Expecting '{' for object start");
            }
            r.getNextToken();
            // An empty object returns an instance with every default: null strings, false, 0 and
            // 0L.
            if (r.last() == 125) {
                return new VideoUrlInfo(null, false, 0, null, 0L, null);
            }

            String fileUrl = null;
            boolean isM3U8 = false;
            int totalResolutions = 0;
            String fileResolution = null;
            long fileDuration = 0;
            String infoCached = null;

            // The first property is read outside the loop because no comma precedes it; every
            // later one is reached through the comma test below.
            switch (r.fillName()) {
                // Fields are matched by the int that r.fillName() returns for the name, as each case
                // is labeled. Input order does not matter, and a repeated field keeps its last value.
                case -142080884: // totalResolutions
                    r.getNextToken();
                    totalResolutions = NumberConverter.deserializeInt(r);
                    // Each case ends by reading the next token, so the reader stops on the comma
                    // or closing brace that the loop and the end check test.
                    r.getNextToken();
                    break;
                case -1991991181: // infoCached
                    r.getNextToken();
                    // String fields accept JSON null and keep it as null.
                    infoCached = r.wasNull() ? null : r.readString();
                    r.getNextToken();
                    break;
                case 565079276: // isM3U8
                    r.getNextToken();
                    isM3U8 = BoolConverter.deserialize(r);
                    r.getNextToken();
                    break;
                case 1656948663: // fileDuration
                    r.getNextToken();
                    fileDuration = NumberConverter.deserializeLong(r);
                    r.getNextToken();
                    break;
                case 349670889: // fileResolution
                    r.getNextToken();
                    fileResolution = r.wasNull() ? null : r.readString();
                    r.getNextToken();
                    break;
                case -4104172: // fileUrl
                    r.getNextToken();
                    fileUrl = r.wasNull() ? null : r.readString();
                    r.getNextToken();
                    break;
                default: // ignore unknown field
                    r.getNextToken();
                    // An unknown name has its value skipped, so extra fields do not fail the read.
                    r.skip();
            }
            // Example: {"isM3U8":true,"x":1,"fileDuration":9} reads isM3U8 in the first switch,
            // skips x and reads fileDuration in the loop, then returns true, 9 and defaults.
            while (r.last() == 44) {
                r.getNextToken();
                switch (r.fillName()) {
                    case -142080884: // totalResolutions
                        r.getNextToken();
                        totalResolutions = NumberConverter.deserializeInt(r);
                        r.getNextToken();
                        break;
                    case -1991991181: // infoCached
                        r.getNextToken();
                        infoCached = r.wasNull() ? null : r.readString();
                        r.getNextToken();
                        break;
                    case 565079276: // isM3U8
                        r.getNextToken();
                        isM3U8 = BoolConverter.deserialize(r);
                        r.getNextToken();
                        break;
                    case 1656948663: // fileDuration
                        r.getNextToken();
                        fileDuration = NumberConverter.deserializeLong(r);
                        r.getNextToken();
                        break;
                    case 349670889: // fileResolution
                        r.getNextToken();
                        fileResolution = r.wasNull() ? null : r.readString();
                        r.getNextToken();
                        break;
                    case -4104172: // fileUrl
                        r.getNextToken();
                        fileUrl = r.wasNull() ? null : r.readString();
                        r.getNextToken();
                        break;
                    default: // ignore unknown field
                        r.getNextToken();
                        r.skip();
                }
            }
            // Any token other than a comma or closing brace after a value ends the loop and fails
            // here.
            if (r.last() != 125) {
                throw r.newParseError("Expecting '}' for object end");
            }
            return new VideoUrlInfo(fileUrl, isM3U8, totalResolutions, fileResolution, fileDuration, infoCached);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
