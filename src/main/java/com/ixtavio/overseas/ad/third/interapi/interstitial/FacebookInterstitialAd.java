/*
 * Adapts a Facebook Audience Network interstitial to the shared interstitial base, passing the
 * interstitial placement type, the full-screen style and the SDK object up to it. show, isAdValid
 * and isLoaded all come down to the SDK's loaded-and-not-invalidated check, so a stale ad is
 * neither shown nor reported as valid. The id is always the request id.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.third.interapi.InterstitialThirdAd;

public class FacebookInterstitialAd extends InterstitialThirdAd {
    private final InterstitialAd interstitialAd;

    public FacebookInterstitialAd(InterstitialAd interstitialAd) {
        super(ChannelPlacement.PosType.INTERSTITIAL.getValue(), ChannelPlacement.PosStyle.FULL.getValue(), interstitialAd);
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show(Activity activity) {
        // When the ad is not ready, this only logs; no error reaches any listener.
        if (isLoaded()) {
            interstitialAd.show();
            AdLogUtils.d("FbInterstitialAd", "show InterstitialAd  !!!!!!!! >>>");
        } else {
            AdLogUtils.d("FbInterstitialAd", "show InterstitialAd  !!!!!!!! facebook InterstitialAd is not loaded!");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        AdLogUtils.d("FbInterstitialAd", "destroy InterstitialAd !!! >>");
    }

    @Override
    public String getAdSource() {
        return "facebook";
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
        // The field is final and destroy does not clear it, so after destroy this answer still
        // comes from the SDK object.
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public int getChannel() {
        return Channel.FACEBOOK.getValue();
    }
}
