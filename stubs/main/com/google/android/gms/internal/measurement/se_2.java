// Stand-in for an internal class of Google Play services measurement (the analytics client), which
// is not served here. It is only passed around; nothing is measured.
package com.google.android.gms.internal.measurement;

public class se_2 {
}
