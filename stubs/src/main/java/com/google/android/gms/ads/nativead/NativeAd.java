// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/** A loaded native (app-install) ad; its assets are made from the ad unit it was loaded for. */
public class NativeAd {
    private final String adUnitId;
    private final int index;
    private AdListener listener;
    private OnPaidEventListener paidListener;
    private final MediaContent mediaContent = new MediaContent(false);
    private final ResponseInfo responseInfo = new ResponseInfo();
    private boolean impressed;

    public NativeAd(String adUnitId, int index, AdListener listener) { this.adUnitId = adUnitId; this.index = index; this.listener = listener; }

    /**
     * These assets are made up from the ad unit id and index, while the real SDK returns the
     * advertiser's assets and may give null for those that are missing.
     */
    public String getHeadline() { return "Ad " + adUnitId + (index > 0 ? " #" + index : ""); }
    public String getBody() { return "Ad of " + adUnitId; }
    public String getCallToAction() { return "Open"; }
    public String getAdvertiser() { return "Advertiser"; }
    public String getPrice() { return "Free"; }
    public String getStore() { return "Google Play"; }
    public Double getStarRating() { return 4.5; }
    public Image getIcon() { return new Image(); }
    public MediaContent getMediaContent() { return mediaContent; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
    public void setOnPaidEventListener(OnPaidEventListener l) { paidListener = l; }
    public void destroy() { listener = null; paidListener = null; }

    /** Called by NativeAdView when the ad is put on screen. */
    void recordImpression() {
        if (impressed || listener == null) return;
        impressed = true;
        listener.onAdImpression();
        // The paid value is always zero micros here, unlike the real SDK.
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(0));
    }

    void recordClick() { if (listener != null) { listener.onAdClicked(); listener.onAdOpened(); } }

    public interface OnNativeAdLoadedListener { void onNativeAdLoaded(NativeAd ad); }

    public static class Image {
        public Uri getUri() { return null; }
        public Drawable getDrawable() { return new ColorDrawable(0xFF9E9E9E); }
    }
}
