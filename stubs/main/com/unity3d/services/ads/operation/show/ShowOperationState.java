// Stand-in for Unity Ads' ShowOperationState (state of one "show ad" operation), whose internals
// are not served here. Only the task hook the app runs is present. No ad is ever shown: the hook
// does nothing.
package com.unity3d.services.ads.operation.show;

public class ShowOperationState {
    /** The operation's posted task; with no ad shown there is nothing to run. */
    public static void a(ShowOperationState state) {
    }
}
