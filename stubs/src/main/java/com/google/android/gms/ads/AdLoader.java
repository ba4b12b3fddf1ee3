// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Loads native ads for one ad unit; each loaded ad goes to the forNativeAd listener (AdListener hears failures and events). */
public class AdLoader {
    private final Builder b;
    private AdLoader(Builder b) { this.b = b; }

    public void loadAd(AdRequest request) { loadAds(request, 1); }

    public void loadAds(AdRequest request, int count) {
        MobileAds.post(() -> {
            LoadAdError err = MobileAds.checkFill(b.adUnitId);
            if (err != null) { if (b.listener != null) b.listener.onAdFailedToLoad(err); return; }
            for (int i = 0; i < Math.max(1, count); i++) {
                NativeAd ad = new NativeAd(b.adUnitId, i, b.listener);
                if (b.nativeListener != null) b.nativeListener.onNativeAdLoaded(ad);
            }
        });
    }

    public static class Builder {
        final String adUnitId;
        NativeAd.OnNativeAdLoadedListener nativeListener;
        AdListener listener;

        public Builder(Context context, String adUnitId) { this.adUnitId = adUnitId; }
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) { nativeListener = l; return this; }
        public Builder withAdListener(AdListener l) { listener = l; return this; }
        public Builder withNativeAdOptions(NativeAdOptions o) { return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}
