// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view: loadAd fills it and calls the listener back; being attached counts as the impression. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean impressed;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) { adSize = size; }
    public AdSize getAdSize() { return adSize; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener l) { adListener = l; }
    public void setOnPaidEventListener(OnPaidEventListener l) { paidListener = l; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            // Without a listener this stub never loads, while the real AdView loads either way.
            if (adListener == null) return;
            LoadAdError err = MobileAds.checkFill(adUnitId);
            if (err != null) { adListener.onAdFailedToLoad(err); return; }
            responseInfo = new ResponseInfo();
            setOnClickListener(v -> { if (adListener != null) { adListener.onAdClicked(); adListener.onAdOpened(); } });
            adListener.onAdLoaded();
        });
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (responseInfo != null && !impressed) {
            impressed = true;
            if (adListener != null) adListener.onAdImpression();
            // The paid value is always zero micros here, while the real SDK reports the ad's
            // estimated value.
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(0));
        }
    }

    public void destroy() { adListener = null; paidListener = null; removeAllViews(); }
}
