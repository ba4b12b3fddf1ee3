// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public boolean isTestDevice(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MobileAds.getRequestConfiguration().getTestDeviceIds().contains(id);
    }

    public static class Builder {
        /**
         * Drops the extras here; the real builder sends them with the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
