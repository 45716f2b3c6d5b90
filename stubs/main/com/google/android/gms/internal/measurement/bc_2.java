// Stand-in for an internal class of Google Play services measurement, which is not served here.
// Only the shared value the app reads is present.
package com.google.android.gms.internal.measurement;

public class bc_2 {
    public static final Object c = new Object();
}
