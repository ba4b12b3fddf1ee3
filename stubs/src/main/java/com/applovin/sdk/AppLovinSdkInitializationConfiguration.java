// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {
    private final String sdkKey;
    private final String mediationProvider;

    private AppLovinSdkInitializationConfiguration(String sdkKey, String provider) { this.sdkKey = sdkKey; this.mediationProvider = provider; }
    public String getSdkKey() { return sdkKey; }
    public String getMediationProvider() { return mediationProvider; }

    /**
     * This stub ignores the context and keeps only the SDK key, while the AppLovin SDK's builder
     * takes the context along with the key.
     */
    public static Builder builder(String sdkKey, Context context) { return new Builder(sdkKey); }

    public static class Builder {
        private final String sdkKey;
        private String provider;
        Builder(String sdkKey) { this.sdkKey = sdkKey; }
        public Builder setMediationProvider(String p) { provider = p; return this; }
        public AppLovinSdkInitializationConfiguration build() { return new AppLovinSdkInitializationConfiguration(sdkKey, provider); }
    }
}
