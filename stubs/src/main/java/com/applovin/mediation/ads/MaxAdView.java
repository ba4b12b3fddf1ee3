// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.impl.MaxAdImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/** A banner/MREC view: loadAd fills it; attached to a window it is displayed; a tap is a click. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean displayed;

    public MaxAdView(String adUnitId, AppLovinSdk sdk, Context context) { this(adUnitId, MaxAdFormat.BANNER, sdk, context); }

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        setOnClickListener(v -> { if (listener != null && ad != null) listener.onAdClicked(ad); });
    }

    public String getAdUnitId() { return adUnitId; }
    public void setListener(MaxAdViewAdListener l) { listener = l; }
    public void setRevenueListener(MaxAdRevenueListener l) { revenueListener = l; }
    /**
     * These four do nothing, unlike MAX, where extra parameters are passed on and banners refresh
     * on their own until auto-refresh is stopped.
     */
    public void setLocalExtraParameter(String key, Object value) {}
    public void setExtraParameter(String key, String value) {}
    public void startAutoRefresh() {}
    public void stopAutoRefresh() {}

    /**
     * Any non-empty ad unit id fills on the main looper; MAX would request an ad.
     */
    public void loadAd() {
        MaxAdImpl.post(() -> {
            if (listener == null) return;
            MaxError err = MaxAdImpl.checkFill(adUnitId);
            if (err != null) { listener.onAdLoadFailed(adUnitId, err); return; }
            ad = new MaxAdImpl(adUnitId, format);
            displayed = false;
            listener.onAdLoaded(ad);
            if (isAttachedToWindow()) display();
        });
    }

    @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); display(); }

    private void display() {
        if (ad == null || displayed || listener == null) return;
        displayed = true;
        listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }

    public void destroy() { listener = null; revenueListener = null; ad = null; removeAllViews(); }
}
