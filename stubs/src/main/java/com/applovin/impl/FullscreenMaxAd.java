// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.impl;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

/** Shared by MaxInterstitialAd and MaxRewardedAd: load, then a show plays the ad through. */
public abstract class FullscreenMaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    protected FullscreenMaxAd(String adUnitId, MaxAdFormat format) { this.adUnitId = adUnitId; this.format = format; }

    public String getAdUnitId() { return adUnitId; }
    public void setListener(MaxAdListener l) { listener = l; }
    public void setRevenueListener(MaxAdRevenueListener l) { revenueListener = l; }
    public boolean isReady() { return loaded != null; }

    /**
     * MAX requests an ad; here any non-empty ad unit id fills on the main looper.
     */
    public void loadAd() {
        MaxAdImpl.post(() -> {
            if (listener == null) return;
            MaxError err = MaxAdImpl.checkFill(adUnitId);
            if (err != null) { listener.onAdLoadFailed(adUnitId, err); return; }
            loaded = new MaxAdImpl(adUnitId, format);
            listener.onAdLoaded(loaded);
        });
    }

    /** Displayed, revenue paid, (rewarded), then hidden when the user closes it. */
    public void showAd(Activity activity) {
        // No activity opens; MAX would show one and call onAdHidden only when the user closes it.
        MaxAd ad = loaded;
        if (ad == null || listener == null) return;
        loaded = null;
        listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        if (listener instanceof MaxRewardedAdListener) ((MaxRewardedAdListener) listener).onUserRewarded(ad, MaxAdImpl.reward());
        listener.onAdHidden(ad);
    }

    public void destroy() { listener = null; revenueListener = null; loaded = null; }
}
