// Stand-in for Google Mobile Ads' AdMobAdapter (play-services-ads is not served here). The app only
// uses the class as the key of its network extras; it does nothing.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
