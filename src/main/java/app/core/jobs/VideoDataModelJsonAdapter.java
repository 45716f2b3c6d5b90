/*
 * Converts YouTubeVideoDataModel to and from JSON through the DSL-JSON reader and writer. write
 * has two layouts, chosen by writeNulls: one emits all ten members, the other only members that
 * are non-null or non-zero. read builds a fresh entity and bind fills a given one; both go through
 * readFields. readFields takes members in the order write emits them and, on the first name that
 * does not match, hands the rest to readUnorderedFields. videoUrl is the one member refused when
 * null on either side, and on read a missing videoUrl becomes "" on an entity that has none.
 */
package app.core.jobs;

import json.AdapterRegistry;
import app.core.engines.youtube.YouTubeVideoDataModel;

import com.dslplatform.json.ConfigurationException;
import com.dslplatform.json.JsonReader;
import com.dslplatform.json.JsonWriter;
import com.dslplatform.json.NumberConverter;
import com.dslplatform.json.StringConverter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class VideoDataModelJsonAdapter implements JsonReader.ReadObject<YouTubeVideoDataModel>, JsonReader.BindObject<YouTubeVideoDataModel>, JsonWriter.WriteObject<YouTubeVideoDataModel> {

    /**
     * Each FIELD_JSON array holds a quoted name plus colon for the full layout, and all but this
     * first one begin with a comma because lastModifiedTimeDate is always written first there. The
     * bare NAME arrays serve the compact layout and the wasLastName checks in readFields.
     */
    public static final byte[] LAST_MODIFIED_TIME_DATE_FIELD_JSON = "\"lastModifiedTimeDate\":"
            .getBytes(StandardCharsets.UTF_8);
    public static final byte[] LAST_MODIFIED_TIME_DATE_NAME = "lastModifiedTimeDate"
            .getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_TITLE_FIELD_JSON = ",\"videoTitle\":".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_TITLE_NAME = "videoTitle".getBytes(StandardCharsets.UTF_8);
    public static final byte[] ID_FIELD_JSON = ",\"id\":".getBytes(StandardCharsets.UTF_8);
    public static final byte[] ID_NAME = "id".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_VIEWS_COUNT_FIELD_JSON = ",\"videoViewsCount\":".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_VIEWS_COUNT_NAME = "videoViewsCount".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_DESCRIPTION_FIELD_JSON = ",\"videoDescription\":".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_DESCRIPTION_NAME = "videoDescription".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_URL_FIELD_JSON = ",\"videoUrl\":".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_URL_NAME = "videoUrl".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_CHANNEL_THUMBNAIL_FIELD_JSON = ",\"videoChannelThumbnail\":".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_CHANNEL_THUMBNAIL_NAME = "videoChannelThumbnail".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_DURATION_FIELD_JSON = ",\"videoDuration\":".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_DURATION_NAME = "videoDuration".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_THUMBNAIL_URL_FIELD_JSON = ",\"videoThumbnailUrl\":".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_THUMBNAIL_URL_NAME = "videoThumbnailUrl".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_CHANNEL_NAME_FIELD_JSON = ",\"videoChannelName\":".getBytes(StandardCharsets.UTF_8);
    public static final byte[] VIDEO_CHANNEL_NAME_NAME = "videoChannelName".getBytes(StandardCharsets.UTF_8);
    /**
     * Picks the write layout for the adapter's whole life: true writes every member with nulls,
     * false writes only members set to something other than null or zero.
     */
    public final boolean writeNulls;

    public VideoDataModelJsonAdapter(AdapterRegistry json) {
        // writeNulls is the negation of the registry's field a, copied once here, so a later
        // change to a does not reach an adapter that already exists.
        this.writeNulls = !json.a;
    }

    /**
     * Writes entity as one JSON object, or as JSON null when entity is null. Both layouts emit
     * members in this order: lastModifiedTimeDate, videoTitle, id, videoViewsCount,
     * videoDescription, videoUrl, videoChannelThumbnail, videoDuration, videoThumbnailUrl,
     * videoChannelName. That is the same order readFields expects on its fast path.
     */
    @Override
    public final void write(JsonWriter dw, YouTubeVideoDataModel entity) {
        if (entity == null) {
            dw.writeNull();
            return;
        }
        dw.writeByte((byte) '{');
        // Full layout: the two numbers are always written and null strings are written as null, so
        // the object always has ten members. For example, an entity holding only videoUrl "u"
        // gives {"lastModifiedTimeDate":0,"videoTitle":null,"id":0,...,"videoUrl":"u",...}.
        if (this.writeNulls) {
            dw.writeAscii(LAST_MODIFIED_TIME_DATE_FIELD_JSON);
            NumberConverter.serialize(entity.lastModifiedTimeDate, dw);

            dw.writeAscii(VIDEO_TITLE_FIELD_JSON);
            String videoTitle = entity.videoTitle;
            if (videoTitle == null) {
                dw.writeNull();
            } else {
                dw.writeString(videoTitle);
            }

            dw.writeAscii(ID_FIELD_JSON);
            NumberConverter.serialize(entity.id, dw);

            dw.writeAscii(VIDEO_VIEWS_COUNT_FIELD_JSON);
            String videoViewsCount = entity.videoViewsCount;
            if (videoViewsCount == null) {
                dw.writeNull();
            } else {
                dw.writeString(videoViewsCount);
            }

            dw.writeAscii(VIDEO_DESCRIPTION_FIELD_JSON);
            String videoDescription = entity.videoDescription;
            if (videoDescription == null) {
                dw.writeNull();
            } else {
                dw.writeString(videoDescription);
            }

            dw.writeAscii(VIDEO_URL_FIELD_JSON);
            String videoUrl = entity.videoUrl;
            if (videoUrl == null) {
                // The exception is thrown partway through the object, so the bytes written so far
                // for this entity stay in dw.
                throw new ConfigurationException("Property 'videoUrl' is not allowed to be null");
            }
            dw.writeString(videoUrl);

            dw.writeAscii(VIDEO_CHANNEL_THUMBNAIL_FIELD_JSON);
            String videoChannelThumbnail = entity.videoChannelThumbnail;
            if (videoChannelThumbnail == null) {
                dw.writeNull();
            } else {
                dw.writeString(videoChannelThumbnail);
            }

            dw.writeAscii(VIDEO_DURATION_FIELD_JSON);
            String videoDuration = entity.videoDuration;
            if (videoDuration == null) {
                dw.writeNull();
            } else {
                dw.writeString(videoDuration);
            }

            dw.writeAscii(VIDEO_THUMBNAIL_URL_FIELD_JSON);
            String videoThumbnailUrl = entity.videoThumbnailUrl;
            if (videoThumbnailUrl == null) {
                dw.writeNull();
            } else {
                dw.writeString(videoThumbnailUrl);
            }

            dw.writeAscii(VIDEO_CHANNEL_NAME_FIELD_JSON);
            String videoChannelName = entity.videoChannelName;
            if (videoChannelName == null) {
                dw.writeNull();
            } else {
                dw.writeString(videoChannelName);
            }

            dw.writeByte((byte) '}');
            return;
        }

        // Compact layout: each member is written with a trailing comma, and comma records whether
        // any member was written. The closing step then either overwrites that last comma or
        // appends '}'.
        boolean comma = false;
        // A zero number counts as unset and is left out, so on read the field keeps whatever value
        // the target entity already held.
        if (entity.lastModifiedTimeDate != 0) {
            dw.writeByte((byte) '"');
            dw.writeAscii(LAST_MODIFIED_TIME_DATE_NAME);
            dw.writeByte((byte) '"');
            dw.writeByte((byte) ':');
            NumberConverter.serialize(entity.lastModifiedTimeDate, dw);
            dw.writeByte((byte) ',');
            comma = true;
        }
        if (entity.videoTitle != null) {
            dw.writeByte((byte) '"');
            dw.writeAscii(VIDEO_TITLE_NAME);
            dw.writeByte((byte) '"');
            dw.writeByte((byte) ':');
            dw.writeString(entity.videoTitle);
            dw.writeByte((byte) ',');
            comma = true;
        }
        if (entity.id != 0) {
            dw.writeByte((byte) '"');
            dw.writeAscii(ID_NAME);
            dw.writeByte((byte) '"');
            dw.writeByte((byte) ':');
            NumberConverter.serialize(entity.id, dw);
            dw.writeByte((byte) ',');
            comma = true;
        }
        if (entity.videoViewsCount != null) {
            dw.writeByte((byte) '"');
            dw.writeAscii(VIDEO_VIEWS_COUNT_NAME);
            dw.writeByte((byte) '"');
            dw.writeByte((byte) ':');
            dw.writeString(entity.videoViewsCount);
            dw.writeByte((byte) ',');
            comma = true;
        }
        if (entity.videoDescription != null) {
            dw.writeByte((byte) '"');
            dw.writeAscii(VIDEO_DESCRIPTION_NAME);
            dw.writeByte((byte) '"');
            dw.writeByte((byte) ':');
            dw.writeString(entity.videoDescription);
            dw.writeByte((byte) ',');
            comma = true;
        }
        // A null videoUrl throws here just as in the full layout. An empty string is left out like
        // an unset value, and readFields turns a missing videoUrl back into "", so "" comes back
        // as "" on a fresh entity.
        if (entity.videoUrl == null || entity.videoUrl.equals("")) {
            if (entity.videoUrl == null) {
                throw new ConfigurationException("Property 'videoUrl' is not allowed to be null");
            }
        } else {
            dw.writeByte((byte) '"');
            dw.writeAscii(VIDEO_URL_NAME);
            dw.writeByte((byte) '"');
            dw.writeByte((byte) ':');
            dw.writeString(entity.videoUrl);
            dw.writeByte((byte) ',');
            comma = true;
        }
        if (entity.videoChannelThumbnail != null) {
            dw.writeByte((byte) '"');
            dw.writeAscii(VIDEO_CHANNEL_THUMBNAIL_NAME);
            dw.writeByte((byte) '"');
            dw.writeByte((byte) ':');
            dw.writeString(entity.videoChannelThumbnail);
            dw.writeByte((byte) ',');
            comma = true;
        }
        if (entity.videoDuration != null) {
            dw.writeByte((byte) '"');
            dw.writeAscii(VIDEO_DURATION_NAME);
            dw.writeByte((byte) '"');
            dw.writeByte((byte) ':');
            dw.writeString(entity.videoDuration);
            dw.writeByte((byte) ',');
            comma = true;
        }
        if (entity.videoThumbnailUrl != null) {
            dw.writeByte((byte) '"');
            dw.writeAscii(VIDEO_THUMBNAIL_URL_NAME);
            dw.writeByte((byte) '"');
            dw.writeByte((byte) ':');
            dw.writeString(entity.videoThumbnailUrl);
            dw.writeByte((byte) ',');
            comma = true;
        }
        if (entity.videoChannelName != null) {
            dw.writeByte((byte) '"');
            dw.writeAscii(VIDEO_CHANNEL_NAME_NAME);
            dw.writeByte((byte) '"');
            dw.writeByte((byte) ':');
            dw.writeString(entity.videoChannelName);
            dw.writeByte((byte) ',');
            comma = true;
        }

        // For example, with only id set to 5 the buffer ends in {"id":5, and that final comma
        // becomes } to give {"id":5}.
        if (comma) {
            // replace the trailing comma with the closing brace
            dw.getByteBuffer()[dw.size() - 1] = (byte) '}';
        } else {
            // No member was written, so the result is {}.
            dw.writeByte((byte) '}');
        }
    }

    /**
     * Fills an existing entity and returns that same instance. Members missing from the JSON keep
     * their current values, except that a null videoUrl becomes "". Unlike read there is no
     * wasNull check here, so a JSON null goes on to readFields and fails its '{' check.
     */
    @Override
    public final YouTubeVideoDataModel bind(JsonReader jr, YouTubeVideoDataModel entity) {
        readFields(jr, entity);
        return entity;
    }

    /**
     * Returns null for JSON null; otherwise a new entity is filled in place. The reader must
     * already be on the value's first token.
     */
    @Override
    public final YouTubeVideoDataModel read(JsonReader jr) throws IOException {
        if (jr.wasNull()) {
            return null;
        }
        YouTubeVideoDataModel entity = new YouTubeVideoDataModel();
        readFields(jr, entity);
        return entity;
    }

    // Fast path for fields in declaration order; on the first mismatch the rest is read in any order.
    public static void readFields(JsonReader jr, YouTubeVideoDataModel entity) {
        // The try covers the whole parse so that every failure, including checked IOException from
        // readUnorderedFields, leaves through rethrow. That is why readFields needs no throws
        // clause.
        try {
            int unordered;
            // Precondition: the caller has already moved the reader onto the opening '{'.
            if (jr.last() != '{') {
                throw jr.newParseError("Expecting '{' for object start");
            }
            jr.getNextToken();
            // Empty object {}: no member is set, and videoUrl gets its "" default only if the
            // entity has none.
            if (jr.last() == '}') {
                if (entity.videoUrl == null) {
                    entity.videoUrl = "";
                }
                return;
            }
            // A field is taken in order only when both the weak hash and the name bytes match. Any
            // mismatch sets unordered to that field's index, from 0 to 9, and hands over to
            // readUnorderedFields.
            if (jr.fillNameWeakHash() == 2018
                    && jr.wasLastName(LAST_MODIFIED_TIME_DATE_NAME)) {
                // Steps from the name to its value. After the value is parsed, the next
                // getNextToken yields ',' to go on, '}' to finish, or anything else, which is a
                // parse error.
                jr.getNextToken();
                entity.lastModifiedTimeDate = NumberConverter.deserializeLong(jr);
                if (jr.getNextToken() == '}') {
                    // This null-to-"" default is repeated at each early exit before videoUrl's
                    // position, from lastModifiedTimeDate through videoDescription. Exits after
                    // videoUrl was read in order skip it, because videoUrl is by then non-null.
                    if (entity.videoUrl == null) {
                        entity.videoUrl = "";
                    }
                    return;
                }
                if (jr.last() != ',') {
                    throw jr.newParseError("Expecting ',' for other mandatory properties");
                }
                jr.getNextToken(); // ','
                if (jr.fillNameWeakHash() == 1049
                        && jr.wasLastName(VIDEO_TITLE_NAME)) {
                    jr.getNextToken();
                    // In-order strings accept JSON null and store null; only videoUrl refuses it.
                    entity.videoTitle = jr.wasNull() ? null : jr.readString();
                    if (jr.getNextToken() == '}') {
                        if (entity.videoUrl == null) {
                            entity.videoUrl = "";
                        }
                        return;
                    }
                    if (jr.last() != ',') {
                        throw jr.newParseError("Expecting ',' for other mandatory properties");
                    }
                    jr.getNextToken(); // ','
                    if (jr.fillNameWeakHash() == 205
                            && jr.wasLastName(ID_NAME)) {
                        jr.getNextToken();
                        entity.id = NumberConverter.deserializeLong(jr);
                        if (jr.getNextToken() == '}') {
                            if (entity.videoUrl == null) {
                                entity.videoUrl = "";
                            }
                            return;
                        }
                        if (jr.last() != ',') {
                            throw jr.newParseError("Expecting ',' for other mandatory properties");
                        }
                        jr.getNextToken(); // ','
                        if (jr.fillNameWeakHash() == 1582
                                && jr.wasLastName(VIDEO_VIEWS_COUNT_NAME)) {
                            jr.getNextToken();
                            entity.videoViewsCount = jr.wasNull() ? null : jr.readString();
                            if (jr.getNextToken() == '}') {
                                if (entity.videoUrl == null) {
                                    entity.videoUrl = "";
                                }
                                return;
                            }
                            if (jr.last() != ',') {
                                throw jr.newParseError("Expecting ',' for other mandatory properties");
                            }
                            jr.getNextToken(); // ','
                            if (jr.fillNameWeakHash() == 1691
                                    && jr.wasLastName(VIDEO_DESCRIPTION_NAME)) {
                                jr.getNextToken();
                                entity.videoDescription = jr.wasNull() ? null
                                        : jr.readString();
                                if (jr.getNextToken() == '}') {
                                    if (entity.videoUrl == null) {
                                        entity.videoUrl = "";
                                    }
                                    return;
                                }
                                if (jr.last() != ',') {
                                    throw jr.newParseError("Expecting ',' for other mandatory properties");
                                }
                                jr.getNextToken(); // ','
                                if (jr.fillNameWeakHash() == 842
                                        && jr.wasLastName(VIDEO_URL_NAME)) {
                                    jr.getNextToken();
                                    // videoUrl refuses JSON null with a parse error. Once it has
                                    // been read here, none of the later exits apply the ""
                                    // default.
                                    if (jr.wasNull()) {
                                        throw jr.newParseErrorAt("Property 'videoUrl' is not allowed to be null", 0);
                                    }
                                    entity.videoUrl = jr.readString();
                                    if (jr.getNextToken() == '}') {
                                        return;
                                    }
                                    if (jr.last() != ',') {
                                        throw jr.newParseError("Expecting ',' for other mandatory properties");
                                    }
                                    jr.getNextToken(); // ','
                                    if (jr.fillNameWeakHash() == 2164
                                            && jr.wasLastName(VIDEO_CHANNEL_THUMBNAIL_NAME)) {
                                        jr.getNextToken();
                                        entity.videoChannelThumbnail = jr.wasNull() ? null
                                                : jr.readString();
                                        if (jr.getNextToken() == '}') {
                                            return;
                                        }
                                        if (jr.last() != ',') {
                                            throw jr.newParseError("Expecting ',' for other mandatory properties");
                                        }
                                        jr.getNextToken(); // ','
                                        if (jr.fillNameWeakHash() == 1373
                                                && jr.wasLastName(VIDEO_DURATION_NAME)) {
                                            jr.getNextToken();
                                            entity.videoDuration = jr.wasNull() ? null
                                                    : jr.readString();
                                            if (jr.getNextToken() == '}') {
                                                return;
                                            }
                                            if (jr.last() != ',') {
                                                throw jr.newParseError("Expecting ',' for other mandatory properties");
                                            }
                                            jr.getNextToken(); // ','
                                            if (jr.fillNameWeakHash() == 1774
                                                    && jr.wasLastName(VIDEO_THUMBNAIL_URL_NAME)) {
                                                jr.getNextToken();
                                                entity.videoThumbnailUrl = jr.wasNull() ? null
                                                        : jr.readString();
                                                if (jr.getNextToken() == '}') {
                                                    return;
                                                }
                                                if (jr.last() != ',') {
                                                    throw jr.newParseError("Expecting ',' for other mandatory properties");
                                                }
                                                jr.getNextToken(); // ','
                                                if (jr.fillNameWeakHash() == 1617
                                                        && jr.wasLastName(VIDEO_CHANNEL_NAME_NAME)) {
                                                    jr.getNextToken();
                                                    entity.videoChannelName = jr.wasNull() ? null
                                                            : jr.readString();
                                                    // Every member has now been read in order. Any
                                                    // further members, for example ones this adapter
                                                    // does not know, go to readUnorderedFields with hit
                                                    // 10, which counts videoUrl as already set.
                                                    if (jr.getNextToken() != '}') {
                                                        if (jr.last() == ',') {
                                                            jr.getNextToken(); // ','
                                                            // Fills the name so that the getLastHash call in
                                                            // readUnorderedFields sees this name's hash.
                                                            jr.fillNameWeakHash();
                                                            readUnorderedFields(jr, entity, 10);
                                                        }
                                                        // readUnorderedFields already demands '}', so this
                                                        // check matters only when the token after the last
                                                        // value was neither ',' nor '}'.
                                                        if (jr.last() != '}') {
                                                            throw jr.newParseError("Expecting '}' for object end");
                                                        }
                                                    }
                                                    return;
                                                } else {
                                                    // Each unordered value is the index, in write order,
                                                    // of the field whose check failed. The mismatched
                                                    // name is already filled and the reader is still on
                                                    // it.
                                                    unordered = 9;
                                                }
                                            } else {
                                                unordered = 8;
                                            }
                                        } else {
                                            unordered = 7;
                                        }
                                    } else {
                                        unordered = 6;
                                    }
                                } else {
                                    unordered = 5;
                                }
                            } else {
                                unordered = 4;
                            }
                        } else {
                            unordered = 3;
                        }
                    } else {
                        unordered = 2;
                    }
                } else {
                    unordered = 1;
                }
            } else {
                unordered = 0;
            }
            // Example: {"id":5,"videoUrl":"u"} fails the first check, so unordered is 0. Both
            // members are then read by their hashes, and videoUrlSet starts false but becomes true
            // when videoUrl is met.
            readUnorderedFields(jr, entity, unordered);
        } catch (Throwable thrown) {
            // Every Throwable, both parse errors and IOException, is thrown unchanged. The throw
            // keyword here only ends the path, because rethrow itself never returns.
            throw rethrow(thrown);
        }
    }

    // Reads the remaining fields in any order; hit is the index of the first field that did not match in order.
    public static void readUnorderedFields(JsonReader jr, YouTubeVideoDataModel entity,
                                           int hit) throws IOException {
        // A hit of 6 or more means the checks for indexes 0 to 5 all passed, and index 5 is
        // videoUrl. For example, hit 7 (videoDuration mismatched) arrives with videoUrl already
        // read, so the "" default must not be applied.
        boolean videoUrlSet = hit >= 6;
        // The first name was filled by the caller, so its hash comes from getLastHash; each later
        // name is filled and hashed by fillName at the bottom of the loop.
        int hash = jr.getLastHash();
        while (true) {
            // Dispatch is by the name's hash from getLastHash() or fillName() alone. A field that appears twice
            // overwrites its earlier value.
            switch (hash) {
                case -635460406:
                    jr.getNextToken();
                    // StringConverter.READER.read gives null for a JSON null, matching the wasNull
                    // handling of the in-order path.
                    entity.videoTitle = StringConverter.READER.read(jr);
                    jr.getNextToken();
                    break;
                case 1384983995:
                    jr.getNextToken();
                    // Each case leaves the reader on the token after its value, which the comma
                    // test below the switch then inspects.
                    entity.lastModifiedTimeDate = NumberConverter.deserializeLong(jr);
                    jr.getNextToken();
                    break;
                case 926444256:
                    jr.getNextToken();
                    entity.id = NumberConverter.deserializeLong(jr);
                    jr.getNextToken();
                    break;
                case 74303865:
                    jr.getNextToken();
                    entity.videoViewsCount = StringConverter.READER.read(jr);
                    jr.getNextToken();
                    break;
                case -1649215898:
                    jr.getNextToken();
                    entity.videoDescription = StringConverter.READER.read(jr);
                    jr.getNextToken();
                    break;
                case 1495742725:
                    // This is the only case that sets videoUrlSet, and it is where a JSON null
                    // videoUrl is refused with a parse error.
                    jr.getNextToken();
                    if (jr.wasNull()) {
                        throw jr.newParseErrorAt("Property 'videoUrl' is not allowed to be null", 0);
                    }
                    entity.videoUrl = jr.readString();
                    jr.getNextToken();
                    videoUrlSet = true;
                    break;
                case -119085627:
                    jr.getNextToken();
                    entity.videoChannelThumbnail = StringConverter.READER.read(jr);
                    jr.getNextToken();
                    break;
                case 1811340708:
                    jr.getNextToken();
                    entity.videoDuration = StringConverter.READER.read(jr);
                    jr.getNextToken();
                    break;
                case -1988097783:
                    jr.getNextToken();
                    entity.videoThumbnailUrl = StringConverter.READER.read(jr);
                    jr.getNextToken();
                    break;
                case 1585986700:
                    jr.getNextToken();
                    entity.videoChannelName = StringConverter.READER.read(jr);
                    jr.getNextToken();
                    break;
                // A name matching no case does not fail the read. Its value is handed to skip() and
                // the loop goes on.
                default:
                    // skip() passes over the unknown value and leaves the reader on the token
                    // after it, which is the same position the named cases reach with their
                    // trailing getNextToken.
                    jr.getNextToken();
                    jr.skip();
            }
            // The loop stops at the first token after a value that is not a comma, and that token
            // must then be the closing '}'.
            if (jr.last() != ',') {
                break;
            }
            jr.getNextToken(); // ','
            hash = jr.fillName();
        }
        if (jr.last() != '}') {
            throw jr.newParseError("Expecting '}' for object end");
        }
        // "" is applied only when videoUrl was read neither here nor in order and the entity has
        // none, so bind() keeps an existing value.
        if (!videoUrlSet && entity.videoUrl == null) {
            entity.videoUrl = "";
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the Throwable is thrown as it is, whether checked or not.
        // The method never returns normally, which lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
