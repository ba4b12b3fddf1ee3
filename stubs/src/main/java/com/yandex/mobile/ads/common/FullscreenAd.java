// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.common;

import android.app.Activity;

/**
 * What InterstitialAd and RewardedAd share: one show plays the ad through (shown, impression,
 * reward for rewarded ads, dismissed); a second show fails.
 */
public abstract class FullscreenAd<L extends FullscreenAd.EventListener> {
    private final AdInfo info;
    private L listener;
    private boolean shown;

    protected FullscreenAd(String adUnitId) { info = new AdInfo(adUnitId); }

    public AdInfo getInfo() { return info; }
    public void setAdEventListener(L l) { listener = l; }

    public void show(Activity activity) {
        if (listener == null) return;
        if (shown) { listener.onAdFailedToShow(new AdError("Ad has already been shown")); return; }
        shown = true;
        listener.onAdShown();
        listener.onAdImpression(() -> "{\"adUnitId\":\"" + info.getAdUnitId() + "\"}");
        onPlayed(listener);
        listener.onAdDismissed();
    }

    protected void onPlayed(L listener) {}

    public interface EventListener {
        void onAdShown();
        void onAdFailedToShow(AdError adError);
        void onAdDismissed();
        void onAdClicked();
        void onAdImpression(ImpressionData impressionData);
    }
}
