/*
 * Converter driven by a mode. Mode 0, which SHARED uses, passes the payload through unchanged. Any
 * other mode copies the bytes of a BufferHolder payload's decoder data into a ByteArrayBody.
 */
package app.convert2;

import app.buffer.ArrayRange;
import app.http.body.ByteArrayBody;
import app.model.Payload;
import app.request.RequestContext;

import gif.BufferHolder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BufferCopyConverter implements Converter {
    public static final BufferCopyConverter SHARED = new BufferCopyConverter(0);
    public final int mode;

    public BufferCopyConverter(int i) {
        this.mode = i;
    }

    @Override // app.convert2.Converter
    public final Payload convert(Payload payload, RequestContext requestContext) {
        byte[] bArr;
        int i = this.mode;
        if (i != 0) {
            ByteBuffer asReadOnlyBuffer = ((BufferHolder) payload.get()).state.frameLoader.decoder.data.asReadOnlyBuffer();
            ArrayRange arrayRange;
            // Records offset, array and limit only for a writable buffer that exposes a backing
            // array; otherwise the copy path below runs.
            if (!asReadOnlyBuffer.isReadOnly() && asReadOnlyBuffer.hasArray()) {
                byte[] array = asReadOnlyBuffer.array();
                int arrayOffset = asReadOnlyBuffer.arrayOffset();
                int limit = asReadOnlyBuffer.limit();
                arrayRange = new ArrayRange(arrayOffset, array, limit);
            } else {
                arrayRange = null;
            }
            // Use the backing array directly only when it exactly covers the buffer; otherwise copy.
            if (arrayRange == null || arrayRange.offset != 0 || arrayRange.limit != arrayRange.data.length) {
                // A fresh read-only view lets position(0) and get run without moving the decoder
                // buffer's own position. A limit of 1000 yields a 1000-byte copy.
                asReadOnlyBuffer = asReadOnlyBuffer.asReadOnlyBuffer();
                byte[] bArr2 = new byte[asReadOnlyBuffer.limit()];
                ((Buffer) asReadOnlyBuffer).position(0);
                asReadOnlyBuffer.get(bArr2);
                bArr = bArr2;
            } else {
                // In this branch the body shares the backing array instead of copying it.
                bArr = asReadOnlyBuffer.array();
            }
            return new ByteArrayBody(bArr);
        }
        return payload;
    }
}
