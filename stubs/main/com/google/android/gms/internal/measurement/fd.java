// Stand-in for an internal named entry of Google Play services measurement, which is not served
// here: a name with the latest message bytes, ordered by name (also against a plain name).
package com.google.android.gms.internal.measurement;

public class fd implements Comparable<Object> {
    public final String a;
    private byte[] bytes;

    public fd(String name, byte[] bytes) {
        this.a = name;
        this.bytes = bytes;
    }

    public void a(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int compareTo(Object other) {
        String otherName = other instanceof fd ? ((fd) other).a : String.valueOf(other);
        return a.compareTo(otherName);
    }
}
