// Stand-in for an internal listener of Google Play services measurement, which is not served here.
package com.google.android.gms.internal.measurement;

public class e1_2 {
    public e1_2(int kind) {
    }
}
