// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.applovin.impl.MaxAdImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/** Loads native ads of one ad unit; render fills a MaxNativeAdView, which counts as the impression. */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, AppLovinSdk sdk, Context context) { this.adUnitId = adUnitId; }

    public void setNativeAdListener(MaxNativeAdListener l) { listener = l; }
    public void setRevenueListener(MaxAdRevenueListener l) { revenueListener = l; }
    public void setLocalExtraParameter(String key, Object value) {}

    /**
     * Any non-empty ad unit id fills on the main looper, where MAX requests an ad.
     */
    public void loadAd() {
        MaxAdImpl.post(() -> {
            if (listener == null) return;
            MaxError err = MaxAdImpl.checkFill(adUnitId);
            if (err != null) { listener.onNativeAdLoadFailed(adUnitId, err); return; }
            listener.onNativeAdLoaded(null, new MaxAdImpl(adUnitId, MaxAdFormat.NATIVE));
        });
    }

    /**
     * Only the texts are set; MAX also fills the icon and media views.
     */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (view == null || ad == null || ad.getNativeAd() == null) return false;
        MaxNativeAd assets = ad.getNativeAd();
        setText(view.getTitleTextView(), assets.getTitle());
        setText(view.getAdvertiserTextView(), assets.getAdvertiser());
        setText(view.getBodyTextView(), assets.getBody());
        View cta = view.getCallToActionView();
        if (cta instanceof TextView) ((TextView) cta).setText(assets.getCallToAction());
        View.OnClickListener click = v -> { if (listener != null) listener.onNativeAdClicked(ad); };
        if (cta != null) cta.setOnClickListener(click);
        view.setOnClickListener(click);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        return true;
    }

    private static void setText(TextView v, String s) { if (v != null) v.setText(s); }

    /**
     * Does nothing here; MAX frees the loaded ad's resources.
     */
    public void destroy(MaxAd ad) {}

    public void destroy() { listener = null; revenueListener = null; }
}
