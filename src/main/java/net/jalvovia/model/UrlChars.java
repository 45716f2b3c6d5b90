package net.jalvovia.model;

import java.util.HashSet;
import java.util.Set;

/**
 * The byte sets and the percent form that UrlByteEncoder uses: letters and digits, the four marks
 * a URL keeps as they are, and "%XX" (upper-case hex) for any other byte.
 */
public final class UrlChars {
    public static final Set<Byte> UNRESERVED = new HashSet<>();
    public static final Set<Byte> EXTRA = new HashSet<>();

    static {
        for (char c = 'a'; c <= 'z'; c++) {
            UNRESERVED.add((byte) c);
            UNRESERVED.add((byte) Character.toUpperCase(c));
        }
        for (char c = '0'; c <= '9'; c++) {
            UNRESERVED.add((byte) c);
        }
        for (char c : new char[]{'-', '.', '_', '~'}) {
            EXTRA.add((byte) c);
        }
    }

    public static String percentEncode(byte b) {
        int code = b & 0xff;
        return "%" + Character.toUpperCase(Character.forDigit(code >> 4, 16)) + Character.toUpperCase(Character.forDigit(code & 15, 16));
    }
}
