/*
 * Adapts an AppLovin MAX interstitial to the shared interstitial base, passing it the fixed
 * interstitial placement type and full-screen style. Readiness comes from the SDK's isReady flag,
 * which gates show and also serves as validity. destroy releases the SDK object, and the id is the
 * request id.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.third.interapi.InterstitialThirdAd;

public class MaxInterstitialAdWrapper extends InterstitialThirdAd {
    private final MaxInterstitialAd maxInterstitialAd;

    public MaxInterstitialAdWrapper(MaxInterstitialAd maxInterstitialAd, int posType, int posStyle) {
        super(ChannelPlacement.PosType.INTERSTITIAL.getValue(), ChannelPlacement.PosStyle.FULL.getValue(), maxInterstitialAd);
        this.maxInterstitialAd = maxInterstitialAd;
    }

    @Override
    public void destroy() {
        super.destroy();
        AdLogUtils.d("MaxInterstitialAd", "destroy InterstitialAd !!! >>");
        // The field is final and not cleared, so after destroy readiness is whatever the SDK
        // object reports.
        if (maxInterstitialAd != null) {
            maxInterstitialAd.destroy();
        }
    }

    @Override
    public void show(Activity activity) {
        // A not-ready ad is only logged; nothing is sent to a listener.
        if (isLoaded()) {
            maxInterstitialAd.showAd(activity);
            AdLogUtils.d("MaxInterstitialAd", "show InterstitialAd  !!!!!!!! >>>");
        } else {
            AdLogUtils.d("MaxInterstitialAd", "show InterstitialAd  !!!!!!!  applovin InterstitialAd is not loaded!");
        }
    }

    @Override
    public String getAdSource() {
        return "applovin";
    }

    @Override
    public String getAdId() {
        return reqId;
    }

    @Override
    public boolean isAdValid() {
        return isLoaded();
    }

    @Override
    public boolean isLoaded() {
        // Null-safe. isAdValid reuses this check, so a loaded but not-ready ad can neither be
        // shown nor count as valid.
        return maxInterstitialAd != null && maxInterstitialAd.isReady();
    }

    @Override
    public int getChannel() {
        return Channel.APPLOVIN.getValue();
    }
}
