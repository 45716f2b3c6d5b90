// Stand-in for Unity Ads' BannerView, whose internals are not served here. Only the task hook the
// app runs is present. No banner loads or shows: the hook does nothing.
package com.unity3d.services.banners;

public class BannerView {
    /** The banner's posted task; with no banner there is nothing to run. */
    public static void a(BannerView bannerView) {
    }
}
