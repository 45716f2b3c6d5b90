// Stand-in for Unity Ads' ScarBannerContainer (the SCAR banner's view holder), whose internals are
// not served here. Only the task hook the app runs is present. No banner loads or shows: the hook
// does nothing.
package com.unity3d.services.banners.view;

public class ScarBannerContainer {
    /** The container's posted task; with no banner there is nothing to run. */
    public static void a(ScarBannerContainer container) {
    }
}
