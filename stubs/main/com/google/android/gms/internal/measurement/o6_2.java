// Stand-in for an internal registry of Google Play services measurement, which is not served here.
// It only holds the listeners the app adds; nothing is measured.
package com.google.android.gms.internal.measurement;

import java.util.concurrent.CopyOnWriteArrayList;

public class o6_2 {
    public static volatile o6_2 c;
    public final CopyOnWriteArrayList<Object> b = new CopyOnWriteArrayList<>();

    public o6_2(int kind) {
    }
}
