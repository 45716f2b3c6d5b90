// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served here). It only keeps
// what the app put into the request; nothing sends it, and no ad is ever loaded with it.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final String requestAgent;
    private final String adString;
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        this.requestAgent = builder.requestAgent;
        this.adString = builder.adString;
        this.networkExtras = Collections.unmodifiableMap(new HashMap<>(builder.networkExtras));
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    public String getAdString() {
        return adString;
    }

    /** The extras bundle given for adapterClass, or null. */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class Builder {
        private String requestAgent;
        private String adString;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
