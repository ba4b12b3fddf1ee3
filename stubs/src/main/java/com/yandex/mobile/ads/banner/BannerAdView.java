// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

/** A banner: loadAd fills it; attached to a window it logs the impression; a tap clicks. */
public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private boolean loaded;
    private boolean impressed;

    public BannerAdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener == null || !loaded) return;
            listener.onAdClicked();
            listener.onLeftApplication();
        });
    }

    public void setAdUnitId(String id) { adUnitId = id; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdSize(BannerAdSize size) { adSize = size; }
    public BannerAdSize getAdSize() { return adSize; }
    public void setBannerAdEventListener(BannerAdEventListener l) { listener = l; }

    /**
     * The request is ignored and any non-empty ad unit id fills, while the Yandex SDK fetches an
     * ad over the network and may answer no fill.
     */
    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (listener == null) return;
            AdRequestError err = MobileAds.checkFill(adUnitId);
            if (err != null) { listener.onAdFailedToLoad(err); return; }
            loaded = true;
            listener.onAdLoaded();
            if (isAttachedToWindow()) impress();
        });
    }

    @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); impress(); }

    private void impress() {
        if (!loaded || impressed || listener == null) return;
        impressed = true;
        listener.onImpression(() -> "{\"adUnitId\":\"" + adUnitId + "\"}");
    }

    public void destroy() { listener = null; loaded = false; removeAllViews(); }
}
