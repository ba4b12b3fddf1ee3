// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.TextView;

import com.yandex.mobile.ads.common.ImpressionData;

/** A loaded native ad: binding fills the views, counts the impression and makes the call to action click. */
public class NativeAd {
    private final String adUnitId;
    private final NativeAdAssets assets;
    private NativeAdEventListener listener;
    private boolean impressed;

    NativeAd(String adUnitId) { this.adUnitId = adUnitId; assets = new NativeAdAssets(adUnitId); }

    public NativeAdAssets getAdAssets() { return assets; }
    public void setNativeAdEventListener(NativeAdEventListener l) { listener = l; }

    /**
     * Leaves the media view unfilled, which the Yandex SDK fills with the ad's media.
     */
    public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
        if (binder == null || binder.nativeAdView == null) throw new NativeAdException("No view to bind to");
        set(binder.titleView, assets.getTitle());
        set(binder.bodyView, assets.getBody());
        set(binder.sponsoredView, assets.getSponsored());
        if (binder.callToActionView instanceof TextView) ((TextView) binder.callToActionView).setText(assets.getCallToAction());
        View.OnClickListener click = v -> { if (listener != null) { listener.onAdClicked(); listener.onLeftApplication(); } };
        if (binder.callToActionView != null) binder.callToActionView.setOnClickListener(click);
        binder.nativeAdView.setOnClickListener(click);
        // Counted at binding; the Yandex SDK counts it once the ad is on screen.
        if (!impressed && listener != null) {
            impressed = true;
            ImpressionData data = () -> "{\"adUnitId\":\"" + adUnitId + "\"}";
            listener.onImpression(data);
        }
    }

    private static void set(TextView v, String s) { if (v != null) v.setText(s); }
}
