// Stand-in for Unity Ads' BiddingBaseManager (SCAR bidding), whose internals are not served here.
// Only the task hook the app runs is present. No bidding happens: the hook does nothing.
package com.unity3d.services.ads.gmascar.managers;

public class BiddingBaseManager {
    /** The manager's posted task; with no bidding service there is nothing to run. */
    public static void c(BiddingBaseManager manager) {
    }
}
