package app.ui.actions;

import app.json.adapters.q_2;

import app.ui.main.fragments.browser.webengine.VideoUrlInfo;

import java.nio.charset.StandardCharsets;

import x8.c_2;
import x8.j_2;
import x8.t_2;
import x8.v_2;
import x8.x_2;

/**
 * Converts VideoUrlInfo to and from JSON by hand, with two write modes: all six fields in a fixed
 * order, or only the fields that are not at their defaults.
 */
public final class VideoUrlInfoAdapter implements q_2 {
    public final boolean serializeAll;

    /** JSON property name as byte array */
    public static final byte[] fileUrlKey = ("\"fileUrl\":").getBytes(StandardCharsets.UTF_8);
    public static final byte[] fileUrlName = ("fileUrl").getBytes(StandardCharsets.UTF_8);
    /**
     * Each Key array after the first starts with a comma, so the full mode writes separators
     * without checking each field. The Name arrays hold bare names and are used by the sparse
     * mode.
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

    public VideoUrlInfoAdapter(j_2 pool) {
        // When pool.a is true, serializeAll is false, and only non-default fields are written.
        serializeAll = !pool.a;
    }

    @Override
    public final void a(v_2 w, Object o) {
        VideoUrlInfo instance = (VideoUrlInfo) o;
        // A null instance takes the w.m() path and returns before any brace is written.
        if (instance == null) {
            w.m();
            return;
        }

        w.l((byte) 123); // {
        // In full mode, null strings still get their key, followed by the w.m() path, so all six
        // keys always appear in this order.
        if (serializeAll) {
            w.j(fileUrlKey);
            if (instance.getFileUrl() == null) {
                w.m();
            } else {
                w.p(instance.getFileUrl());
            }
            w.j(isM3U8Key);
            c_2.f(instance.isM3U8(), w);
            w.j(totalResolutionsKey);
            x_2.E(instance.getTotalResolutions(), w);
            w.j(fileResolutionKey);
            if (instance.getFileResolution() == null) {
                w.m();
            } else {
                w.p(instance.getFileResolution());
            }
            w.j(fileDurationKey);
            x_2.F(instance.getFileDuration(), w);
            w.j(infoCachedKey);
            if (instance.getInfoCached() == null) {
                w.m();
            } else {
                w.p(instance.getInfoCached());
            }
            w.l((byte) 125); // }
            return;
        }

        // Only properties that differ from their defaults are written
        boolean any = false;
        // The defaults are null for strings, false for isM3U8, and 0 for the numbers. Each written
        // field ends with a comma, for example {"fileUrl":...,"fileDuration":..., and the last
        // comma is replaced below.
        if (instance.getFileUrl() != null) {
            any = true;
            w.l((byte) 34); // "
            w.j(fileUrlName);
            w.l((byte) 34); // "
            w.l((byte) 58); // :
            w.p(instance.getFileUrl());
            w.l((byte) 44); // ,
        }
        if (instance.isM3U8()) {
            any = true;
            w.l((byte) 34); // "
            w.j(isM3U8Name);
            w.l((byte) 34); // "
            w.l((byte) 58); // :
            c_2.f(instance.isM3U8(), w);
            w.l((byte) 44); // ,
        }
        if (instance.getTotalResolutions() != 0) {
            any = true;
            w.l((byte) 34); // "
            w.j(totalResolutionsName);
            w.l((byte) 34); // "
            w.l((byte) 58); // :
            x_2.E(instance.getTotalResolutions(), w);
            w.l((byte) 44); // ,
        }
        if (instance.getFileResolution() != null) {
            any = true;
            w.l((byte) 34); // "
            w.j(fileResolutionName);
            w.l((byte) 34); // "
            w.l((byte) 58); // :
            w.p(instance.getFileResolution());
            w.l((byte) 44); // ,
        }
        if (instance.getFileDuration() != 0) {
            any = true;
            w.l((byte) 34); // "
            w.j(fileDurationName);
            w.l((byte) 34); // "
            w.l((byte) 58); // :
            x_2.F(instance.getFileDuration(), w);
            w.l((byte) 44); // ,
        }
        if (instance.getInfoCached() != null) {
            any = true;
            w.l((byte) 34); // "
            w.j(infoCachedName);
            w.l((byte) 34); // "
            w.l((byte) 58); // :
            w.p(instance.getInfoCached());
            w.l((byte) 44); // ,
        }
        if (any) {
            // Replace the trailing comma with the closing brace
            w.d[w.a - 1] = ((byte) 125);
        } else {
            // When no field is written, the output is the empty object {}.
            w.l((byte) 125); // }
        }
    }

    /**
     * JSON read
     */
    @Override
    public final Object c(t_2 r) {
        try {
            // The r.M() check comes first, so that case returns null before any brace is required.
            if (r.M()) {
                return null;
            }
            // 123 is '{', 125 is '}' and 44 is ','; any other opening token throws the reader's
            // error.
            if (r.e != 123) {
                throw r.o("Expecting '{' for object start");
            }
            r.k();
            if (r.e == 125) {
                // An empty object gives every field its default, the same values the sparse writer
                // leaves out, so sparse output reads back unchanged.
                return new VideoUrlInfo(null, false, 0, null, 0L, null);
            }

            // Any field missing from the input keeps these defaults, which match the ones used for
            // {}.
            String fileUrl = null;
            boolean isM3U8 = false;
            int totalResolutions = 0;
            String fileResolution = null;
            long fileDuration = 0;
            String infoCached = null;

            // The first field is read outside the loop because no comma comes before it; the loop
            // then reads one field after each comma.
            switch (r.g()) {
                // Fields are matched by the int that r.g() returns for the name, as each case is
                // labeled. Input order does not matter, and a repeated field keeps its last value.
                case -142080884: // totalResolutions
                    r.k();
                    totalResolutions = x_2.f(r);
                    r.k();
                    break;
                case -1991991181: // infoCached
                    r.k();
                    infoCached = r.M() ? null : r.F();
                    r.k();
                    break;
                case 565079276: // isM3U8
                    r.k();
                    isM3U8 = c_2.a(r);
                    r.k();
                    break;
                case 1656948663: // fileDuration
                    r.k();
                    fileDuration = x_2.g(r);
                    r.k();
                    break;
                case 349670889: // fileResolution
                    r.k();
                    fileResolution = r.M() ? null : r.F();
                    r.k();
                    break;
                case -4104172: // fileUrl
                    r.k();
                    fileUrl = r.M() ? null : r.F();
                    r.k();
                    break;
                default: // ignore unknown field
                    // Unknown fields are skipped rather than rejected, so input that carries extra
                    // fields still parses.
                    r.k();
                    r.I();
            }
            // The loop stops at the first token that is not a comma, and that token must then be
            // '}'.
            while (r.e == 44) {
                r.k();
                switch (r.g()) {
                    case -142080884: // totalResolutions
                        r.k();
                        totalResolutions = x_2.f(r);
                        r.k();
                        break;
                    case -1991991181: // infoCached
                        r.k();
                        infoCached = r.M() ? null : r.F();
                        r.k();
                        break;
                    case 565079276: // isM3U8
                        r.k();
                        isM3U8 = c_2.a(r);
                        r.k();
                        break;
                    case 1656948663: // fileDuration
                        r.k();
                        fileDuration = x_2.g(r);
                        r.k();
                        break;
                    case 349670889: // fileResolution
                        r.k();
                        fileResolution = r.M() ? null : r.F();
                        r.k();
                        break;
                    case -4104172: // fileUrl
                        r.k();
                        fileUrl = r.M() ? null : r.F();
                        r.k();
                        break;
                    default: // ignore unknown field
                        r.k();
                        r.I();
                }
            }
            if (r.e != 125) {
                throw r.o("Expecting '}' for object end");
            }
            return new VideoUrlInfo(fileUrl, isM3U8, totalResolutions, fileResolution, fileDuration, infoCached);
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, is rethrown unchanged without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
