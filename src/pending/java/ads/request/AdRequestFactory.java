/*
 * Builds AdMob requests that take their request agent from adConfig's payload and carry a
 * network-extras bundle setting query_info_type. An ad string is attached only when it is
 * non-empty.
 */
package ads.request;

import android.os.Bundle;

import app.ui.tutorial.TaggedWrapper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public final class AdRequestFactory {

    /**
     * Must be set before any build call, since createBuilder reads its payload as a String.
     */
    public TaggedWrapper adConfig;

    public final AdRequest buildRequest() {
        return createBuilder().build();
    }

    public final AdRequest buildRequestWithAdString(String str) {
        // An empty ad string falls back to the plain request.
        if (str.isEmpty()) {
            return buildRequest();
        }
        return createBuilder().setAdString(str).build();
    }

    public final AdRequest.Builder createBuilder() {
        AdRequest.Builder requestAgent = new AdRequest.Builder().setRequestAgent((String) this.adConfig.payload);
        Bundle bundle = new Bundle();
        bundle.putString("query_info_type", "requester_type_5");
        return requestAgent.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
    }
}
