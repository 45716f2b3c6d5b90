// Stand-in for an internal update function of Google Play services measurement, which is not
// served here: it stores the new message bytes under the name.
package com.google.android.gms.internal.measurement;

import java.util.function.BiFunction;

public class ed implements BiFunction<String, Object, Object> {
    private final byte[] bytes;

    public ed(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public Object apply(String name, Object previous) {
        return bytes;
    }
}
