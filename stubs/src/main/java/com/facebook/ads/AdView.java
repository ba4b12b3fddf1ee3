// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner: loadAd fills it; attached to a window it logs its impression; a tap is a click. */
public class AdView extends RelativeLayout implements Ad {
    private final Banner ad;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        ad = new Banner(placementId);
        setOnClickListener(v -> { if (ad.listener != null && ad.loaded) ad.listener.onAdClicked(this); });
    }

    public LoadConfig.Builder<AdListener> buildLoadAdConfig() { return ad.buildLoadAdConfig(); }
    public void loadAd(LoadConfig<AdListener> config) { ad.loadAd(config); }
    public void loadAd() { ad.loadAd(); }

    @Override public String getPlacementId() { return ad.getPlacementId(); }
    @Override public boolean isAdInvalidated() { return ad.isAdInvalidated(); }
    @Override public void destroy() { ad.destroy(); removeAllViews(); }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ad.impress();
    }

    private class Banner extends BaseAd<AdListener> {
        private boolean impressed;
        Banner(String placementId) { super(placementId); }
        @Override public void loadAd(LoadConfig<AdListener> config) {
            listener = config.listener;
            post(() -> {
                if (listener == null || isAdInvalidated()) return;
                // Any non-empty id fills here; the real SDK requests from the network and can
                // answer no fill.
                if (placementId == null || placementId.isEmpty()) { listener.onError(AdView.this, AdError.NO_FILL); return; }
                loaded = true;
                listener.onAdLoaded(AdView.this);
                if (isAttachedToWindow()) impress();
            });
        }
        void impress() {
            if (!loaded || impressed || listener == null) return;
            impressed = true;
            listener.onLoggingImpression(AdView.this);
        }
    }
}
