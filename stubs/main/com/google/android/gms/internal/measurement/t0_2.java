// Stand-in for an internal protocol message of Google Play services measurement, which is not
// served here. Only its serialized bytes are read.
package com.google.android.gms.internal.measurement;

public class t0_2 {
    private final byte[] bytes;

    public t0_2(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] j() {
        return bytes;
    }
}
