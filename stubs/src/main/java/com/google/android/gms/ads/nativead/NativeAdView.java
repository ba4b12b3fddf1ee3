// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Shows a native ad: attached with an ad counts as the impression; its call-to-action view clicks. */
public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View callToActionView;

    public NativeAdView(Context context) { super(context); }

    public void setHeadlineView(View v) {}
    public void setBodyView(View v) {}
    public void setAdvertiserView(View v) {}
    public void setMediaView(MediaView v) {}
    public void setAdChoicesView(AdChoicesView v) {}
    public View getCallToActionView() { return callToActionView; }

    public void setCallToActionView(View v) {
        callToActionView = v;
        if (v != null) v.setOnClickListener(x -> { if (nativeAd != null) nativeAd.recordClick(); });
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (ad != null && isAttachedToWindow()) ad.recordImpression();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) nativeAd.recordImpression();
    }

    public void destroy() { nativeAd = null; }
}
