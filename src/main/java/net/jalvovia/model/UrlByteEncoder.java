/*
 * Kotlin one-argument callback that appends one URL-encoded byte to a shared builder. Bytes in the
 * UNRESERVED or EXTRA sets are appended as characters; all other bytes are percent-encoded by
 * UrlChars.
 */
package net.jalvovia.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UrlByteEncoder implements Function1 {

    public final StringBuilder builder;

    public final boolean spaceAsPlus;

    public UrlByteEncoder(StringBuilder sb, boolean z) {
        this.builder = sb;
        this.spaceAsPlus = z;
    }

    @Override // app.functions.Function1
    public final Object invoke(Object obj) {
        byte byteValue = ((Byte) obj).byteValue();
        if (!UrlChars.UNRESERVED.contains(Byte.valueOf(byteValue)) && !UrlChars.EXTRA.contains(Byte.valueOf(byteValue))) {
            boolean z = this.spaceAsPlus;
            StringBuilder sb = this.builder;
            // When spaceAsPlus is set, byte 32 (a space) becomes '+' instead of its percent form.
            if (z && byteValue == 32) {
                sb.append('+');
            } else {
                sb.append(UrlChars.percentEncode(byteValue));
            }
        } else {
            this.builder.append((char) byteValue);
        }
        return Unit.INSTANCE;
    }
}
