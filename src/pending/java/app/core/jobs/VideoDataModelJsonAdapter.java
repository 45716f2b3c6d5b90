package app.core.jobs;

import app.json.adapters.q_2;

import app.core.engines.youtube.YouTubeVideoDataModel;

import io.ktor.utils.io.k0_2;

import java.nio.charset.StandardCharsets;

import k1.k_2;

import x8.t_2;
import x8.v_2;
import x8.x_2;

/**
 * Writes and reads YouTubeVideoDataModel as a JSON object. videoUrl is the one field that may not
 * be null: writing a null videoUrl throws, reading an explicit null throws, and reading an object
 * without it yields "".
 */
public final class VideoDataModelJsonAdapter implements q_2, x8.q_2 {

    /**
     * Only this prefix lacks a leading comma, because the writeNulls path always writes
     * lastModifiedTimeDate first. The bare *_NAME arrays serve the omit-defaults path and the
     * in-order read checks.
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
    public final boolean writeNulls;

    public VideoDataModelJsonAdapter(x8.j_2 json) {
        // writeNulls is the inverse of the flag on the given settings object and is fixed at
        // construction.
        this.writeNulls = !json.a;
    }

    @Override
    public final void a(v_2 dw, Object value) {
        YouTubeVideoDataModel entity = (YouTubeVideoDataModel) value;
        // A null entity is written as the JSON literal null, not as an empty object.
        if (entity == null) {
            dw.m();
            return;
        }
        dw.l((byte) '{');
        // Every field is written in a fixed order. Null strings become null and longs are written
        // even when zero. The closing brace follows the last field directly, so no trailing comma
        // appears.
        if (this.writeNulls) {
            dw.j(LAST_MODIFIED_TIME_DATE_FIELD_JSON);
            x_2.F(entity.lastModifiedTimeDate, dw);

            dw.j(VIDEO_TITLE_FIELD_JSON);
            String videoTitle = entity.videoTitle;
            if (videoTitle == null) {
                dw.m();
            } else {
                dw.p(videoTitle);
            }

            dw.j(ID_FIELD_JSON);
            x_2.F(entity.id, dw);

            dw.j(VIDEO_VIEWS_COUNT_FIELD_JSON);
            String videoViewsCount = entity.videoViewsCount;
            if (videoViewsCount == null) {
                dw.m();
            } else {
                dw.p(videoViewsCount);
            }

            dw.j(VIDEO_DESCRIPTION_FIELD_JSON);
            String videoDescription = entity.videoDescription;
            if (videoDescription == null) {
                dw.m();
            } else {
                dw.p(videoDescription);
            }

            dw.j(VIDEO_URL_FIELD_JSON);
            String videoUrl = entity.videoUrl;
            // This check runs after the "videoUrl" key is already in the buffer, so the throw
            // leaves partial output behind.
            if (videoUrl == null) {
                throw new ag.c_2("Property 'videoUrl' is not allowed to be null",
                        14);
            }
            dw.p(videoUrl);

            dw.j(VIDEO_CHANNEL_THUMBNAIL_FIELD_JSON);
            String videoChannelThumbnail = entity.videoChannelThumbnail;
            if (videoChannelThumbnail == null) {
                dw.m();
            } else {
                dw.p(videoChannelThumbnail);
            }

            dw.j(VIDEO_DURATION_FIELD_JSON);
            String videoDuration = entity.videoDuration;
            if (videoDuration == null) {
                dw.m();
            } else {
                dw.p(videoDuration);
            }

            dw.j(VIDEO_THUMBNAIL_URL_FIELD_JSON);
            String videoThumbnailUrl = entity.videoThumbnailUrl;
            if (videoThumbnailUrl == null) {
                dw.m();
            } else {
                dw.p(videoThumbnailUrl);
            }

            dw.j(VIDEO_CHANNEL_NAME_FIELD_JSON);
            String videoChannelName = entity.videoChannelName;
            if (videoChannelName == null) {
                dw.m();
            } else {
                dw.p(videoChannelName);
            }

            dw.l((byte) '}');
            return;
        }

        // Omit-defaults path: zero longs and null strings are left out, and each written field
        // ends with a comma. comma records whether anything was written.
        boolean comma = false;
        if (entity.lastModifiedTimeDate != 0) {
            dw.l((byte) '"');
            k_2.t(dw, LAST_MODIFIED_TIME_DATE_NAME, (byte) '"', (byte) ':');
            x_2.F(entity.lastModifiedTimeDate, dw);
            dw.l((byte) ',');
            comma = true;
        }
        if (entity.videoTitle != null) {
            dw.l((byte) '"');
            k_2.t(dw, VIDEO_TITLE_NAME, (byte) '"', (byte) ':');
            dw.p(entity.videoTitle);
            dw.l((byte) ',');
            comma = true;
        }
        if (entity.id != 0) {
            dw.l((byte) '"');
            k_2.t(dw, ID_NAME, (byte) '"', (byte) ':');
            x_2.F(entity.id, dw);
            dw.l((byte) ',');
            comma = true;
        }
        if (entity.videoViewsCount != null) {
            dw.l((byte) '"');
            k_2.t(dw, VIDEO_VIEWS_COUNT_NAME, (byte) '"', (byte) ':');
            dw.p(entity.videoViewsCount);
            dw.l((byte) ',');
            comma = true;
        }
        if (entity.videoDescription != null) {
            dw.l((byte) '"');
            k_2.t(dw, VIDEO_DESCRIPTION_NAME, (byte) '"', (byte) ':');
            dw.p(entity.videoDescription);
            dw.l((byte) ',');
            comma = true;
        }
        // An empty videoUrl is left out like a default, and reading restores it as "". A null one
        // still throws, leaving the fields already written in the buffer.
        if (entity.videoUrl == null || entity.videoUrl.equals("")) {
            if (entity.videoUrl == null) {
                throw new ag.c_2("Property 'videoUrl' is not allowed to be null",
                        14);
            }
        } else {
            dw.l((byte) '"');
            k_2.t(dw, VIDEO_URL_NAME, (byte) '"', (byte) ':');
            dw.p(entity.videoUrl);
            dw.l((byte) ',');
            comma = true;
        }
        if (entity.videoChannelThumbnail != null) {
            dw.l((byte) '"');
            k_2.t(dw, VIDEO_CHANNEL_THUMBNAIL_NAME, (byte) '"', (byte) ':');
            dw.p(entity.videoChannelThumbnail);
            dw.l((byte) ',');
            comma = true;
        }
        if (entity.videoDuration != null) {
            dw.l((byte) '"');
            k_2.t(dw, VIDEO_DURATION_NAME, (byte) '"', (byte) ':');
            dw.p(entity.videoDuration);
            dw.l((byte) ',');
            comma = true;
        }
        if (entity.videoThumbnailUrl != null) {
            dw.l((byte) '"');
            k_2.t(dw, VIDEO_THUMBNAIL_URL_NAME, (byte) '"', (byte) ':');
            dw.p(entity.videoThumbnailUrl);
            dw.l((byte) ',');
            comma = true;
        }
        if (entity.videoChannelName != null) {
            dw.l((byte) '"');
            k_2.t(dw, VIDEO_CHANNEL_NAME_NAME, (byte) '"', (byte) ':');
            dw.p(entity.videoChannelName);
            dw.l((byte) ',');
            comma = true;
        }

        // Example: with only id 5 written, the buffer ends in {"id":5, and its last byte becomes }
        // to give {"id":5}. With no field written, { is followed by } to give {}.
        if (comma) {
            // replace the trailing comma with the closing brace
            dw.d[dw.a - 1] = (byte) '}';
        } else {
            dw.l((byte) '}');
        }
    }

    @Override
    public final Object b(t_2 jr, Object value) {
        YouTubeVideoDataModel entity = (YouTubeVideoDataModel) value;
        readFields(jr, entity);
        return entity;
    }

    @Override
    public final Object c(t_2 jr) {
        // A JSON null yields null instead of a new entity.
        if (jr.M()) {
            return null;
        }
        YouTubeVideoDataModel entity = new YouTubeVideoDataModel();
        readFields(jr, entity);
        return entity;
    }

    // Fast path for fields in declaration order; on the first mismatch the rest is read in any order.
    public static void readFields(t_2 jr, YouTubeVideoDataModel entity) {
        try {
            int unordered;
            if (jr.e != '{') {
                throw jr.o("Expecting '{' for object start");
            }
            jr.k();
            if (jr.e == '}') {
                if (entity.videoUrl == null) {
                    entity.videoUrl = "";
                }
                return;
            }
            // A field is taken in order only when both the h() value and the name bytes match. Any
            // mismatch sets unordered to that field's index, from 0 to 9, and hands over to
            // readUnorderedFields.
            if (jr.h() == 2018
                    && jr.L(LAST_MODIFIED_TIME_DATE_NAME)) {
                jr.k();
                entity.lastModifiedTimeDate = x_2.g(jr);
                if (jr.k() == '}') {
                    if (entity.videoUrl == null) {
                        entity.videoUrl = "";
                    }
                    return;
                }
                if (jr.e != ',') {
                    throw jr.o("Expecting ',' for other mandatory properties");
                }
                jr.k(); // ','
                if (jr.h() == 1049
                        && jr.L(VIDEO_TITLE_NAME)) {
                    jr.k();
                    entity.videoTitle = jr.M() ? null : jr.F();
                    if (jr.k() == '}') {
                        if (entity.videoUrl == null) {
                            entity.videoUrl = "";
                        }
                        return;
                    }
                    if (jr.e != ',') {
                        throw jr.o("Expecting ',' for other mandatory properties");
                    }
                    jr.k(); // ','
                    if (jr.h() == 205
                            && jr.L(ID_NAME)) {
                        jr.k();
                        entity.id = x_2.g(jr);
                        if (jr.k() == '}') {
                            if (entity.videoUrl == null) {
                                entity.videoUrl = "";
                            }
                            return;
                        }
                        if (jr.e != ',') {
                            throw jr.o("Expecting ',' for other mandatory properties");
                        }
                        jr.k(); // ','
                        if (jr.h() == 1582
                                && jr.L(VIDEO_VIEWS_COUNT_NAME)) {
                            jr.k();
                            entity.videoViewsCount = jr.M() ? null : jr.F();
                            if (jr.k() == '}') {
                                if (entity.videoUrl == null) {
                                    entity.videoUrl = "";
                                }
                                return;
                            }
                            if (jr.e != ',') {
                                throw jr.o("Expecting ',' for other mandatory properties");
                            }
                            jr.k(); // ','
                            if (jr.h() == 1691
                                    && jr.L(VIDEO_DESCRIPTION_NAME)) {
                                jr.k();
                                entity.videoDescription = jr.M() ? null
                                        : jr.F();
                                if (jr.k() == '}') {
                                    if (entity.videoUrl == null) {
                                        entity.videoUrl = "";
                                    }
                                    return;
                                }
                                if (jr.e != ',') {
                                    throw jr.o("Expecting ',' for other mandatory properties");
                                }
                                jr.k(); // ','
                                if (jr.h() == 842
                                        && jr.L(VIDEO_URL_NAME)) {
                                    jr.k();
                                    // An explicit null for videoUrl fails at once rather than
                                    // being defaulted to "".
                                    if (jr.M()) {
                                        throw jr.p(
                                                0,
                                                "Property 'videoUrl' is not allowed to be null");
                                    }
                                    entity.videoUrl = jr.F();
                                    if (jr.k() == '}') {
                                        return;
                                    }
                                    if (jr.e != ',') {
                                        throw jr.o("Expecting ',' for other mandatory properties");
                                    }
                                    jr.k(); // ','
                                    if (jr.h() == 2164
                                            && jr.L(VIDEO_CHANNEL_THUMBNAIL_NAME)) {
                                        jr.k();
                                        entity.videoChannelThumbnail = jr.M() ? null
                                                : jr.F();
                                        if (jr.k() == '}') {
                                            return;
                                        }
                                        if (jr.e != ',') {
                                            throw jr.o("Expecting ',' for other mandatory properties");
                                        }
                                        jr.k(); // ','
                                        if (jr.h() == 1373
                                                && jr.L(VIDEO_DURATION_NAME)) {
                                            jr.k();
                                            entity.videoDuration = jr.M() ? null
                                                    : jr.F();
                                            if (jr.k() == '}') {
                                                return;
                                            }
                                            if (jr.e != ',') {
                                                throw jr.o("Expecting ',' for other mandatory properties");
                                            }
                                            jr.k(); // ','
                                            if (jr.h() == 1774
                                                    && jr.L(VIDEO_THUMBNAIL_URL_NAME)) {
                                                jr.k();
                                                entity.videoThumbnailUrl = jr.M() ? null
                                                        : jr.F();
                                                if (jr.k() == '}') {
                                                    return;
                                                }
                                                if (jr.e != ',') {
                                                    throw jr.o("Expecting ',' for other mandatory properties");
                                                }
                                                jr.k(); // ','
                                                if (jr.h() == 1617
                                                        && jr.L(VIDEO_CHANNEL_NAME_NAME)) {
                                                    jr.k();
                                                    entity.videoChannelName = jr.M() ? null
                                                            : jr.F();
                                                    // A comma after the last known field means more
                                                    // fields follow. They go to the unordered reader
                                                    // with hit 10, which treats videoUrl as already set.
                                                    if (jr.k() != '}') {
                                                        if (jr.e == ',') {
                                                            jr.k(); // ','
                                                            jr.h();
                                                            readUnorderedFields(jr, entity, 10);
                                                        }
                                                        if (jr.e != '}') {
                                                            throw jr.o("Expecting '}' for object end");
                                                        }
                                                    }
                                                    return;
                                                } else {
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
                // Example: if the first name is videoTitle instead of lastModifiedTimeDate,
                // unordered is 0 and every field is then read in any order.
                unordered = 0;
            }
            readUnorderedFields(jr, entity, unordered);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Reads the remaining fields in any order; hit is the index of the first field that did not match in order.
    public static void readUnorderedFields(t_2 jr, YouTubeVideoDataModel entity,
                                           int hit) throws k0_2 {
        // videoUrl is index 5 in the in-order sequence, so a hit of 6 or more means it was already
        // read there. Example: hit 6 means the mismatch came at videoChannelThumbnail.
        boolean videoUrlSet = hit >= 6;
        int hash = jr.i();
        while (true) {
            // Dispatch is by the number from i() or g() alone. A field that appears twice
            // overwrites its earlier value.
            switch (hash) {
                case -635460406:
                    jr.k();
                    entity.videoTitle = (String) x8.c_2.l.c(jr);
                    jr.k();
                    break;
                case 1384983995:
                    jr.k();
                    entity.lastModifiedTimeDate = x_2.g(jr);
                    jr.k();
                    break;
                case 926444256:
                    jr.k();
                    entity.id = x_2.g(jr);
                    jr.k();
                    break;
                case 74303865:
                    jr.k();
                    entity.videoViewsCount = (String) x8.c_2.l.c(jr);
                    jr.k();
                    break;
                case -1649215898:
                    jr.k();
                    entity.videoDescription = (String) x8.c_2.l.c(jr);
                    jr.k();
                    break;
                case 1495742725:
                    jr.k();
                    if (jr.M()) {
                        throw jr.p(0,
                                "Property 'videoUrl' is not allowed to be null");
                    }
                    entity.videoUrl = jr.F();
                    jr.k();
                    videoUrlSet = true;
                    break;
                case -119085627:
                    jr.k();
                    entity.videoChannelThumbnail = (String) x8.c_2.l.c(jr);
                    jr.k();
                    break;
                case 1811340708:
                    jr.k();
                    entity.videoDuration = (String) x8.c_2.l.c(jr);
                    jr.k();
                    break;
                case -1988097783:
                    jr.k();
                    entity.videoThumbnailUrl = (String) x8.c_2.l.c(jr);
                    jr.k();
                    break;
                case 1585986700:
                    jr.k();
                    entity.videoChannelName = (String) x8.c_2.l.c(jr);
                    jr.k();
                    break;
                // A name matching no case does not fail the read. Its value is handed to I() and
                // the loop goes on.
                default:
                    jr.k();
                    jr.I();
            }
            // Anything other than a comma ends the loop, and it must then be the closing brace.
            if (jr.e != ',') {
                break;
            }
            jr.k(); // ','
            hash = jr.g();
        }
        if (jr.e != '}') {
            throw jr.o("Expecting '}' for object end");
        }
        // "" is applied only when videoUrl was read neither here nor in order and the entity has
        // none, so b() keeps an existing value.
        if (!videoUrlSet && entity.videoUrl == null) {
            entity.videoUrl = "";
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable escapes as it is. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
