// Stand-in for Vungle (Liftoff Monetize) SDK (com.vungle.ads): only the members this SDK calls.
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view: load fills it; attached to a window it starts and logs the impression; a tap clicks. */
public class VungleBannerView extends FrameLayout {
    private final Banner ad;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        ad = new Banner(context, placementId);
        setOnClickListener(v -> ad.click());
    }

    public void setAdListener(BannerAdListener listener) { ad.setAdListener(listener); }
    public BannerAdListener getAdListener() { return (BannerAdListener) ad.getAdListener(); }
    public void load() { ad.load(); }
    public String getCreativeId() { return ad.getCreativeId(); }

    public void finishAd() {
        if (ad.getAdListener() != null && ad.shown) ad.getAdListener().onAdEnd(ad);
        ad.setAdListener(null);
        removeAllViews();
    }

    @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); ad.show(); }

    private class Banner extends BaseAd {
        boolean shown;
        Banner(Context context, String placementId) { super(context, placementId); }
        void show() {
            if (shown || !canPlayAd() || getAdListener() == null) return;
            shown = true;
            getAdListener().onAdStart(this);
            getAdListener().onAdImpression(this);
        }
    }
}
